/*
 * Installs one shared CrashHandler as the process's default handler for uncaught exceptions. init
 * remembers the handler that was there before. When an exception is not caught, the crash is
 * optionally written to a timestamped file, and then the exception goes to that remembered
 * handler.
 */
package com.priravex.vs.util;

import android.os.Environment;

import com.priravex.vs.common.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Default uncaught-exception handler: with Constants.CRASH_LOG_TO_FILE it writes the stack trace
 * to a new file under external storage + Constants.PATH_CACHE_CRASHLOG, then hands the exception
 * on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check, a second init would store this handler as its own predecessor, and
		// the crash would pass back to it forever.
		if (current == this) return;
		mDefaultHandler = current;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (Constants.CRASH_LOG_TO_FILE) saveToFile(ex);
		// Handing the exception on lets the earlier handler end the process as usual. If there was
		// none, this handler returns and nothing further happens to the crash.
		if (mDefaultHandler != null) mDefaultHandler.uncaughtException(thread, ex);
	}

	private void saveToFile(Throwable ex) {
		PrintWriter pw = null;
		try {
			// The directory is read from external storage each time. If mkdirs fails, FileWriter
			// throws, and the catch below handles it.
			File dir = new File(Environment.getExternalStorageDirectory() + "/" + Constants.PATH_CACHE_CRASHLOG);
			dir.mkdirs();
			// The millisecond timestamp gives each crash its own file; for example,
			// crash-20240101-120000-123.log.
			String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date()) + ".log";
			pw = new PrintWriter(new FileWriter(new File(dir, name)));
			ex.printStackTrace(pw);
		} catch (Exception e) {
			// Write failures are only logged, so the exception still reaches the earlier handler.
			MyLog.e(TAG, "crash log not written", e);
		} finally {
			if (pw != null) pw.close();
		}
	}
}
