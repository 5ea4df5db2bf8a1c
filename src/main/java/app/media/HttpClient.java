package app.media;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpClient
{
	/** The body of a successful GET, or null when the request fails. */
	public static InputStream openStream(String url)
	{
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				return null;
			}
			return connection.getInputStream();
		} catch (IOException e) {
			ImageLoaderLog.logError(e);
			return null;
		}
	}

	/** The body of a successful GET as UTF-8 text, or null when the request fails. */
	public static String fetch(String url)
	{
		InputStream in = openStream(url);
		if (in == null)
			return null;
		try {
			return new String(CachedImageLoader.readAll(in), "UTF-8");
		} catch (IOException e) {
			ImageLoaderLog.logError(e);
			return null;
		}
	}
}
