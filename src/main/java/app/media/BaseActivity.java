package app.media;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;

import com.geomancers.givers.glitching.R;

/**
 * Shared base of the online screens: fonts, the image loader and the loading dialog. It sets no
 * content view, so subclasses may still request window features after super.onCreate.
 */
public class BaseActivity extends Activity
{
	protected final String TAG = getClass().getSimpleName();
	public ProgressDialog progressDialog;
	public Context context;
	public CachedImageLoader imageLoader;
	public Typeface regularFont;
	public Typeface lightFont;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		imageLoader = CachedImageLoader.getInstance();
		regularFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		lightFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
	}

	/** Shows the please-wait dialog; callers dismiss progressDialog when done. */
	public void showLoading()
	{
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.message_please_wait));
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	/** Loads the screen's data again; MainTabActivity calls it on every registered tab. */
	public void reload()
	{
	}

	public void onDataReady()
	{
	}
}
