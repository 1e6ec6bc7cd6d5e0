/*
 * Checks a download request and starts an ImageDownloader task for it, so the fetch and file write
 * run off the calling thread. Both downloadImage overloads reject a request whose source URL or
 * local directory path is empty. They log a message read from appContext resources and start
 * nothing. Each started task is given the delegate passed to the constructor.
 */
package com.elrenex.utils.image.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ftigroups.elrenex.R;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

/**
 * Downloads the image from web and saves at specific local file path.
 * 
 */
public class AsyncImageDownloader {
	private static final String CLASSTAG = AsyncImageDownloader.class.getSimpleName();
	private IFileDownloadProgressDelegate downloadProgressDelegate;
	/**
	 * Used only to look up log message strings.
	 */
	private Context appContext = null;

	/**
	 * Default Constructor
	 * 
	 * @param downloadProgressDelegate
	 *            The fileDownloaderDelegate which is getting notified
	 */
	public AsyncImageDownloader(Context appContext, IFileDownloadProgressDelegate downloadProgressDelegate) {
		this.downloadProgressDelegate = downloadProgressDelegate;
		this.appContext = appContext;
	}

	/**
	 * Start downloading image with specified RequestResponseData object
	 * 
	 * @param requestResponseData
	 *            The RequestResponseData object containing details about image
	 *            url and local file path
	 */
	public void downloadImage(RequestResponseData requestResponseData) {
		if (TextUtils.isEmpty(requestResponseData.getSourceURL())) {
			LogUtility.printDebugMessage(CLASSTAG + ":"
					+ appContext.getString(R.string.log_download_image_source_url_is_empty));
			return;
		}
		if (TextUtils.isEmpty(requestResponseData.getLocalDirPath())) {
			LogUtility.printDebugMessage(CLASSTAG + ": "
					+ appContext.getString(R.string.log_download_image_local_path_is_empty));
			return;
		}
		ImageDownloader imageDownloader = new ImageDownloader(requestResponseData, downloadProgressDelegate);
		// From Honeycomb on, execute() runs tasks one at a time, so the thread pool is named here
		// to let several image downloads proceed together.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			imageDownloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			imageDownloader.execute();
		}
	}

	/**
	 * Same checks as the overload above, but the task also gets the view to fill with the decoded
	 * image.
	 */
	public void downloadImage(RequestResponseData requestResponseData, ImageView imageView) {
		if (Utility.isEmpty(requestResponseData.getSourceURL())) {
			LogUtility.printDebugMessage(CLASSTAG + ":"
					+ appContext.getString(R.string.log_download_image_source_url_is_empty));
			return;
		}
		if (Utility.isEmpty(requestResponseData.getLocalDirPath())) {
			LogUtility.printDebugMessage(CLASSTAG + ": "
					+ appContext.getString(R.string.log_download_image_local_path_is_empty));
			return;
		}
		// The constructor runs on this calling thread, so it shows the view's tagged progress bar
		// before the task starts.
		ImageDownloader imageDownloader = new ImageDownloader(requestResponseData, downloadProgressDelegate, imageView);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			imageDownloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			imageDownloader.execute();
		}
	}
}
