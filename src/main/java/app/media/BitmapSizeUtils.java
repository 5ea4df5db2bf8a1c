/*
 * Sizes bitmaps for decoding against the device's OpenGL texture limit, which is read once when
 * the class loads. resolveTargetSize fills in missing view dimensions from a minimum size.
 * calculateInSampleSize and computeMinSampleSize turn source and target sizes into integer sample
 * sizes that never let the decoded image exceed that limit. computeScale gives the float factor
 * that fits or crops the source into the target.
 */
package app.media;

import android.opengl.GLES10;

public final
class BitmapSizeUtils
{
	private static ImageSize maxBitmapSize;

	static {
		final int[] maxMemory = new int[1];
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxMemory, 0);	// Get maximum texture size

		// A reported size of 0 or anything below 2048 is raised to 2048, so later divisions by the
		// maximum never divide by zero.
		final int maxTextureSize = Math.max(maxMemory[0], 2048); // at least 2048
		BitmapSizeUtils.maxBitmapSize = new ImageSize(maxTextureSize, maxTextureSize);
	}

	public static ImageSize
	resolveTargetSize(final ImageTarget imageTarget, final ImageSize minImageSize) {
		int width = imageTarget.getWidth();
		// A width or height of 0 or less means the target has no size yet; that dimension comes
		// from minImageSize instead.
		if (width <= 0) {
			width = minImageSize.width;
		}
		int height = imageTarget.getHeight();
		if (height <= 0) {
			height = minImageSize.height;
		}
		return new ImageSize(width, height);
	}

	/** Computes minimal sample size for downscaling image so result image size won't exceed max acceptable OpenGL texture size.<br /> We
	 * can't create Bitmap in memory with size exceed OpenGL max texture size */
	public static int
	computeMinSampleSize(final ImageSize srcSize) {
		final int srcWidth = srcSize.width;
		final int srcHeight = srcSize.height;
		final int targetWidth = BitmapSizeUtils.maxBitmapSize.width;
		final int targetHeight = BitmapSizeUtils.maxBitmapSize.height;
		// Each axis is rounded up on its own and the larger factor wins; a 5000x3000 source
		// against a 4096 limit gives ceil(1.22)=2 and ceil(0.73)=1, so 2.
		return Math.max((int) Math.ceil(srcWidth / (float) targetWidth), (int) Math.ceil(srcHeight / (float) targetHeight));
	}

	public static int
	calculateInSampleSize(final ImageSize srcSize, final ImageSize targetSize, final int viewScaleType, final boolean powerOf2Scale) {
		final int srcWidth = srcSize.width;
		final int srcHeight = srcSize.height;
		final int targetWidth = targetSize.width;
		final int targetHeight = targetSize.height;
		int scale = 1;
		if (viewScaleType == ViewUtils.FIT_INSIDE) {
			if (powerOf2Scale) {
				final int halfWidth = srcWidth / 2;
				final int halfHeight = srcHeight / 2;
				// FIT_INSIDE keeps doubling while either half-dimension is still larger than the
				// target; 4000x3000 into 1000x1000 stops at 2, since 1000 and 750 no longer exceed
				// 1000.
				while (halfWidth / scale > targetWidth || halfHeight / scale > targetHeight) {	// ||
					scale *= 2;
				}
			}
			else {
				scale = Math.max(srcWidth / targetWidth, srcHeight / targetHeight); // max
			}
		}
		else if (viewScaleType == ViewUtils.CENTER_CROP) {
			if (powerOf2Scale) {
				final int halfWidth = srcWidth / 2;
				final int halfHeight = srcHeight / 2;
				// CENTER_CROP stops as soon as one axis reaches its target, so the other axis may
				// stay larger and can be cropped.
				while (halfWidth / scale > targetWidth && halfHeight / scale > targetHeight) { // &&
					scale *= 2;
				}
			}
			else {
				scale = Math.min(srcWidth / targetWidth, srcHeight / targetHeight); // min
			}
		}

		// Any other scale type, or a target larger than the source, leaves the scale at or below
		// 1, and it is lifted to 1 here.
		if (scale < 1) {
			scale = 1;
		}
		final int  maxWidth    = BitmapSizeUtils.maxBitmapSize.width;
		final int  maxHeight   = BitmapSizeUtils.maxBitmapSize.height;
		// Whatever the scale type chose, the scale is raised until both divided dimensions fit the
		// texture limit.
		while (srcWidth / scale > maxWidth || srcHeight / scale > maxHeight) {
			if (powerOf2Scale) {
				scale *= 2;
			}
			else {
				scale++;
			}
		}

		return scale;
	}

	/** Computes scale of image depending on <b>viewScaleType</b> */
	public static float
	computeScale(
			final ImageSize srcSize, final ImageSize targetSize, final int viewScaleType,
			final boolean stretch) {
		final int srcWidth     = srcSize.width;
		final int srcHeight    = srcSize.height;
		final int targetWidth  = targetSize.width;
		final int targetHeight = targetSize.height;

		final float widthScale  = (float) srcWidth / targetWidth;
		final float heightScale = (float) srcHeight / targetHeight;

		int destWidth = targetWidth;
		int destHeight = targetHeight;

		// The axis with the larger ratio sets the fit for FIT_INSIDE, and the smaller one for
		// CENTER_CROP; the other destination dimension follows the source aspect ratio.
		if (viewScaleType == ViewUtils.FIT_INSIDE && widthScale >= heightScale || viewScaleType == ViewUtils.CENTER_CROP && widthScale < heightScale) {
			destHeight = (int) (srcHeight / widthScale);
		}
		else {
			destWidth = (int) (srcWidth / heightScale);
		}

		float scale = 1;
		// Without stretch the image is only ever shrunk. For 2000x1000 into 500x500 with
		// FIT_INSIDE, the destination is 500x250 and the scale is 0.25; a target larger than the
		// source returns 1.
		if (!stretch && destWidth < srcWidth && destHeight < srcHeight || stretch && destWidth != srcWidth && destHeight != srcHeight) {
			scale = (float) destWidth / srcWidth;
		}
		return scale;
	}
}
