package com.elrenex.utils;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Each message goes to LogCat under APP_TAG and is appended to a log file in external storage. The
 * single-argument methods drop null or empty messages.
 */
public class LogUtility {
	private LogUtility() {

	}

	/**
	 *APP_TAG is the string that should be used to filter log output in LogCat.
	 */
	 public static final String APP_TAG = "demoApp";

	 /**
	 * VERBOSE log level::::: try to use one of DEBUG/ERROR/etc. instead for the current file appender.
	 */
	public static final int VERBOSE = 2;

	/**
	 * DEBUG log level
	 */
	public static final int DEBUG = 1;

	/**
	 * ERROR log level
	 */
	public static final int ERROR = 3;

	/**
	 * WARNING log level
	 */
	public static final int WARNING = 4;

	/**
	 * INFO log level
	 */
	public static final int INFO = 5;


	private static final String LOG_DATE_PATTERN = "MM-dd-yyyy hh:mm:ss";
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(LOG_DATE_PATTERN, Locale.US);


		/**
	 * Print a message at INFO level
	 * @param message The message you would like logged.
	 */
	public static void printInfoMessage(String message) {
	    if (TextUtils.isEmpty(message)) {
	    	return;
	    }
	    Log.i(APP_TAG, message);
		writeLogInFile(appendTagWithMsg(INFO, message));
	}
	
	/**
	 * Print a message at DEBUG level
	 * @param message The message you would like logged.
	 */
	public static void printDebugMessage(String message) {
	    if (TextUtils.isEmpty(message)) {
	    	return;
	    }
	    Log.d(APP_TAG, message);
		writeLogInFile(appendTagWithMsg(DEBUG, message));		
	}
	
	/**
	 * Print a message at ERROR level
	 * @param message The message you would like logged.
	 */
	public static void printErrorMessage(String message) {
	    if (TextUtils.isEmpty(message)) {
	    	return;
	    }
	    Log.e(APP_TAG, message);
		writeLogInFile(appendTagWithMsg(ERROR, message)); 
	
	}

	/**
	 * Print a message at ERROR level
	 * @param message
	 * @param t
	 */
	public static void printErrorMessage(String message, Throwable t) {
		// This overload has no empty check. LogCat gets only the stack trace, while the file gets
		// the message and the trace together.
		String error = Log.getStackTraceString(t);
		Log.e(APP_TAG, error);
		writeLogInFile(appendTagWithMsg(ERROR, message + " " + error));
	}


	/**
	 * Writes message in file
	 * @param message to be written in log file
	 */
	private static void writeLogInFile(StringBuilder message) {
		try {
			// The log file path is <external storage>/demoApp/demoApp_log.txt.
			final String fileRootPath = Environment.getExternalStorageDirectory()
					+ File.separator + APP_TAG;
			File fileRoot = new File(fileRootPath);
			fileRoot.mkdirs();
			File logFile = new File(fileRootPath, APP_TAG + "_log.txt");
			long fileSize = logFile.length();
			fileSize = fileSize / 1024;
			// The size is measured in KB, so the limit is 20*1024 KB, which is 20 MB. Past it, the
			// file is renamed with a millisecond suffix and that copy deleted, and logging
			// restarts in an empty file.
			if (fileSize > (20 * 1024)) {
				File newLog = new File(logFile.getAbsolutePath()
						+ System.currentTimeMillis());
				logFile.renameTo(newLog);
				newLog.delete();
			}
			FileWriter logFileWriter = new FileWriter(logFile, true);
			BufferedWriter buffer = new BufferedWriter(logFileWriter);
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			// The device-details header is written only into an empty file, meaning the first
			// entry after creation or rotation.
			if (logFile.length() == 0) {
				buffer.append(new SystemDetails().toString());
			}

			// Each line reads "date I/demoApp   :   message".
			buffer.append(dateFormat.format(new Date()) + " ");
			buffer.append(message.toString());
			buffer.newLine();
			buffer.flush();
			buffer.close();
			logFileWriter.close();
		} catch (IOException e) {
			// Log to LogCat only, so a failing file write cannot recurse back here
			Log.e(APP_TAG, "Utility.writeLogInFile().unexpected exception:"
					+ e.getMessage());
			e.printStackTrace();
		}catch (Exception e){
			Log.e(APP_TAG, "Utility.writeLogInFile().Exception:"
					+ e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends the app log tag to the log message.
	 * @param severity denotes severity level of the log.
	 * @param message is the log message.
	 * @return log level + APP_TAG + log message.
	 */
	private static StringBuilder appendTagWithMsg(int severity, String message) {
		StringBuilder builder = new StringBuilder();

		// A severity outside the listed constants gets no prefix. For example, INFO with "hi"
		// gives "I/demoApp   :   hi".
		switch (severity) {
		case VERBOSE:
			builder.append("V/");
			break;
		case DEBUG:
			builder.append("D/");
			break;
		case ERROR:
			builder.append("E/");
			break;
		case WARNING:
			builder.append("W/");
			break;
		case INFO:
			builder.append("I/");
			break;
		}
		builder.append(APP_TAG);
		builder.append("   ");
		builder.append(":");
		builder.append("   ");
		builder.append(message);
		return builder;
	}

	/**
	 * Information about the mobile phone on which application is running
	 */
	public static class SystemDetails {
		private String codeName;
		private String release;
		private int sdk_int;
		private String manufacture;
		private String model;
		private String product;

		/**
		 * The values are read from Build once, when the object is constructed.
		 */
		public SystemDetails() {
			codeName = Build.VERSION.CODENAME;
			release = Build.VERSION.RELEASE;
			sdk_int = Build.VERSION.SDK_INT;
			manufacture = Build.MANUFACTURER;
			model = Build.MODEL;
			product = Build.PRODUCT;
		}

		private String printDetails() {

			String details = "\n"
					+ "Device details :"
					+ "\n"
					+ "--------------------------------------------------------------------------------"
					+ "\n" + "" + "\n" + "MANUFACTURE : " + manufacture + "\n"
					+ "MODEL : " + model + "\n" + "Release : " + release + "\n"
					+ "SDK INT : " + sdk_int + "\n" + "PRODUCT : " + product
					+ "\n" + "Code Name : " + codeName + "\n" + "" + "\n"
					+ "--------------------------------------------------------------------------------"
					+ "\n" + "\n";

			return details;
		}

		public String toString() {
			return printDetails();
		}
	}

}
