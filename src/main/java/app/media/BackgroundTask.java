/*
 * Runs a TaskCallback's three steps as an AsyncTask: onPreExecute and onPostExecute on the main
 * thread, doInBackground on a worker thread between them.
 */
package app.media;

import android.os.AsyncTask;

/**
 * Runs a TaskCallback as an AsyncTask.
 */
public class BackgroundTask extends AsyncTask<Void, Void, Void>
{
	private final TaskCallback callback;

	public BackgroundTask(TaskCallback callback)
	{
		this.callback = callback;
	}

	@Override
	protected void onPreExecute()
	{
		callback.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		callback.doInBackground();
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		callback.onPostExecute();
	}
}
