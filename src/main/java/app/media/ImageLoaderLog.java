/*
 * Routes each log level through one private method that formats the message with String.format and
 * writes it to the Android log under CachedImageLoader.TAG. Debug output also needs the debug
 * flag, set through setDebug, and every level needs enabled to be true.
 */
package app.media;

import android.util.Log;

public final class ImageLoaderLog {

	private static volatile boolean debug = false;
	private static volatile boolean enabled = true;
	
	public static void setDebug(boolean debug){
		ImageLoaderLog.debug = debug;
	}
	
	public static void debug(String message, Object... args){
		if(debug)
			log(Log.DEBUG, null, message, args);
	}
	

	public static void info(String message, Object... args){
		log(Log.INFO, null, message, args);
	}
	
	public static void warn(String message, Object... args){
		log(Log.WARN, null, message, args);
	}
	
	public static void logError(Throwable e){
		log(Log.ERROR, e, null);
	}
	
	public static void error(String message, Object... args){
		log(Log.ERROR, null, message, args);
	}
	
	private static void log(int priority, Throwable t, String message, Object... args) {
		if(!enabled)
			return;

		// Formatting runs only when arguments are passed, so a bare message containing % is
		// printed as is.
		if (args.length > 0) {
			message = String.format(message, args);
		}
		
		if (t == null) {
			Log.println(priority, CachedImageLoader.TAG, message);
			return;
		}

		// If no message was given, as with logError, the throwable's own message is used, followed
		// by its stack trace.
		final String toLog = String.format("%1$s\n%2$s", message == null ? t.getMessage() : message, Log.getStackTraceString(t));
		Log.println(priority, CachedImageLoader.TAG, toLog);
	}
}
