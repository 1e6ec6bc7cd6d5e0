package com.elrenex.utils.image.download;

/**
 * Both callbacks run on the main thread. Progress is a rounded percentage, sent only when its
 * value changes.
 */
public interface IFileDownloadProgressDelegate {
	/**
	 * Broadcast progress to the delegate
	 * 
	 * @param requestResponseData
	 *            The data model having more details about the downloaded image
	 * @param imageDownloadProgress
	 *            Returns the progress percentage of image download
	 */
	void onFileDownloadProgressUpdate(RequestResponseData requestResponseData, int imageDownloadProgress);

	/**
	 * Call back method to notify that the file download has failed
	 * 
	 * @param requestResponseData
	 *            The data model having more details about this request
	 * @param errorMessage
	 *            The error message
	 */
	void onFailureDownloadFile(RequestResponseData requestResponseData, String errorMessage);
}
