package app.media;

/**
 * The three steps of a BackgroundTask, named after AsyncTask's: the first and last run on the main
 * thread, doInBackground on a worker thread.
 */
public interface TaskCallback
{
	void onPreExecute();

	void doInBackground();

	void onPostExecute();
}
