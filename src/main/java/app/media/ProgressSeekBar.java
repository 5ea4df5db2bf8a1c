/*
 * Draws a faint ring with a white arc and thumb for the current position, and lets the user drag
 * the thumb around the ring. moveTo turns each touch into an angle and stores it in position, and
 * onDraw draws from that value, while setProgress sets position from a percent. The listener hears
 * only the release.
 */
package app.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A circular seek bar. The thumb sits at angle position (degrees clockwise from the top) out of
 * total (360), so position * range / total is the progress as a percent of range (100).
 */
public class ProgressSeekBar extends View {

    /** Told when the user lets go of the bar after dragging it. */
    public interface OnProgressChangeListener {
        void onStopTrackingTouch(ProgressSeekBar seekBar);
    }

    public float position;
    public float range = 100;
    public float total = 360;

    private OnProgressChangeListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float stroke;

    public ProgressSeekBar(Context context) {
        this(context, null);
    }

    public ProgressSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Four density-independent pixels in screen pixels, used for the line width and, doubled,
        // for the thumb radius.
        stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.argb(80, 255, 255, 255));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.WHITE);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnSeekBarChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the thumb to the given percent of range. */
    public void setProgress(int percent) {
        // For example, 25 percent gives 25 * 360 / 100 = 90.
        position = percent * total / range;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by twice the stroke so the thumb, whose radius is also twice the stroke, stays
        // inside the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke * 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(bounds, trackPaint);
        // The arc starts at -90 degrees, the top, and sweeps clockwise, so a position of 90 draws
        // a quarter ring ending at the right.
        canvas.drawArc(bounds, -90, position * 360 / total, false, arcPaint);
        double angle = Math.toRadians(position * 360 / total - 90);
        canvas.drawCircle(cx + radius * (float) Math.cos(angle), cy + radius * (float) Math.sin(angle), stroke * 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag once it starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                moveTo(event.getX(), event.getY());
                // listener is not null-checked, so it must be set before a drag can end.
                listener.onStopTrackingTouch(this);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Puts the thumb at the angle of the touch point around the centre. */
    private void moveTo(float x, float y) {
        // Screen y grows downward, so atan2 measures clockwise from the right, and adding 90 moves
        // zero to the top. A touch straight left of centre gives 180 + 90 = 270. A touch up and to
        // the left gives -135 + 90 = -45, which the next step wraps to 315.
        double degrees = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f)) + 90;
        if (degrees < 0) {
            degrees += 360;
        }
        position = (float) degrees * total / 360;
        invalidate();
    }
}
