/*
 * Installs a process-wide uncaught-exception handler that records each crash and then passes it
 * on. init keeps a context and takes over as the default handler, remembering the one it replaced.
 * uncaughtException builds a trace and sends it to Lu, Log and a timestamped file. It then
 * delegates to the remembered handler, or kills the process if there is none.
 */
package com.zenvelio.zenvelio;

import android.content.Context;
import android.util.Log;

import com.zenvelio.zenvelio.utils.Lu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获:记录崩溃日志到 files/crash/ 下,再交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = CrashHandler.class.getSimpleName();
	/**
	 * Lazily created by the synchronized getInstance, so only one handler object exists.
	 */
	private static CrashHandler instance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 设置为默认的异常处理器
	 */
	public void init(Context context) {
		// The application context is preferred because the singleton lives for the whole process
		// and would otherwise keep the caller alive.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 重复init时不把自己当成原处理器
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		pw.close();
		// The trace begins with the crashing thread's name, then the full stack trace, including
		// causes, as printStackTrace writes them.
		String trace = "thread: " + thread.getName() + "\n" + sw.toString();
		Lu.e(TAG, trace);
		Log.e(TAG, trace);
		saveToFile(trace);

		// Handing off lets the previous handler run its usual crash handling. Without one, the
		// process is ended here so it does not keep running after an uncaught exception.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * 写入 files/crash/crash-时间.txt,失败只打日志
	 */
	private void saveToFile(String trace) {
		// Nothing is written until init has run.
		if (mContext == null) {
			return;
		}
		FileOutputStream fos = null;
		try {
			File dir = new File(mContext.getFilesDir(), "crash");
			if (!dir.exists() && !dir.mkdirs()) {
				return;
			}
			// The timestamp goes down to milliseconds, for example
			// crash-2020-01-31_08-05-09-123.txt. Locale.US keeps the digits ASCII.
			String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.US).format(new Date());
			File file = new File(dir, "crash-" + time + ".txt");
			fos = new FileOutputStream(file);
			fos.write(trace.getBytes("UTF-8"));
		} catch (Exception e) {
			Log.e(TAG, "save crash log fail", e);
		} finally {
			// The stream is closed even when the write fails, and a failing close is ignored.
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
