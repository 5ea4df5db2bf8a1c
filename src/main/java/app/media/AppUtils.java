package app.media;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.geomancers.givers.glitching.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class AppUtils
{
	public static final String[] REQUIRED_PERMISSION = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

	public static String getClientId(Context context)
	{
		return context.getString(R.string.client_id);
	}

	/** The string-array resource of that name, or an empty list when there is none. */
	public static ArrayList<String> getStringList(Context context, String name)
	{
		int id = context.getResources().getIdentifier(name, "array", context.getPackageName());
		if (id == 0)
			return new ArrayList<String>();
		return new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(id)));
	}

	/** Entries read "artist - title" and match regardless of case. */
	public static boolean isBlacklisted(ArrayList<String> blacklist, String artist, String title)
	{
		String entry = artist + " - " + title;
		for (String blocked : blacklist) {
			if (blocked.equalsIgnoreCase(entry))
				return true;
		}
		return false;
	}

	/** True for a query listed in the "dmca_queries" array, regardless of case. */
	public static boolean isDmcaBlocked(Context context, String query)
	{
		for (String blocked : getStringList(context, "dmca_queries")) {
			if (blocked.equalsIgnoreCase(query.trim()))
				return true;
		}
		return false;
	}

	public static boolean hasStorageAccess(Context context)
	{
		return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasNetworkAccess(Context context)
	{
		return context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
	}
}
