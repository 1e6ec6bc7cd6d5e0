package com.elrenex.utils.image.download;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.ftigroups.elrenex.R;
import com.elrenex.utils.BitmapUtils;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;
import com.elrenex.widgets.CustomAdsView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

/**
 * One-shot task whose result is the absolute path of the saved file, or empty on failure. The
 * image view is held weakly so a pending download does not keep it alive.
 */
public class ImageDownloader extends AsyncTask<Void, Integer, String> {

	private static final String CLASSTAG = ImageDownloader.class.getSimpleName();
	private IFileDownloadProgressDelegate downloadProgressDelegate;
	private RequestResponseData requestResponseData;
	private String errMsg;
	private WeakReference<ImageView> weakRefImageView;

	/**
	 * Constructor
	 * 
	 * @param requestResponseData
	 *            The data model containing details about image to be downloaded
	 * @param downloadProgressDelegate
	 *            The delegate for receiving progress updates
	 */
	public ImageDownloader(RequestResponseData requestResponseData,
			IFileDownloadProgressDelegate downloadProgressDelegate) {
		this.requestResponseData = requestResponseData;
		this.downloadProgressDelegate = downloadProgressDelegate;
	}

	public ImageDownloader(RequestResponseData requestResponseData,
			IFileDownloadProgressDelegate downloadProgressDelegate, ImageView imageView) {
		this.requestResponseData = requestResponseData;
		this.downloadProgressDelegate = downloadProgressDelegate;
		// This touches the view on the creating thread, so construct the task on the main thread.
		if (imageView != null) {
			UpdateVisibilityOfView(imageView, View.VISIBLE);
			weakRefImageView = new WeakReference<ImageView>(imageView);
		}
	}

	/**
	 * Background thread for downloading image from server.
	 */
	@Override
	protected String doInBackground(Void... params) {
		return downloadImage();
	}

	/**
	 * Gets the image from the URL and saves at specific location
	 * 
	 * @return the absolute path of the downloaded image file
	 */
	private String downloadImage() {
		InputStream inputStream = null;
		File fileObj = null;
		FileOutputStream outputStream = null;
		try {
			HttpURLConnection urlConnection = OpenHttpConnection(requestResponseData.getSourceURL());
			// Any status other than 200 ends the task with a null result. errMsg is set, so
			// onPostExecute reports a failure.
			if (urlConnection.getResponseCode() != 200) {
				// This might also includes 'Bad Request (400)' somehow for ex.
				// server is not responding
				errMsg = "Error in downloading image ";
				LogUtility.printErrorMessage(CLASSTAG + errMsg + ":" + requestResponseData.getSourceURL());
				return null;
			}
			inputStream = urlConnection.getInputStream();

			int fileSize = urlConnection.getContentLength();

			// An existing file with the same name is overwritten, since FileOutputStream truncates
			// it.
			fileObj = createFile(requestResponseData.getLocalDirPath(), getName());
			outputStream = new FileOutputStream(fileObj);
			// Recorded before any bytes are copied, so the path stays set even if the copy fails
			// later.
			requestResponseData.setLocalFilePath(fileObj.getAbsolutePath());

			byte[] buffer = new byte[1024];
			long totalBytes = 0;
			int bytesRead;
			int oldProgressPercent = 0;
			int newProgressPercent = 0;
			// read from the input stream in a loop
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				// On cancel, AsyncTask calls onCancelled instead of onPostExecute, so neither the
				// view nor the delegate hears about it.
				if (isCancelled()) {
					break;
				}

				// and write it to the output stream
				outputStream.write(buffer, 0, bytesRead);
				totalBytes += bytesRead;

				// Progress is only published when the rounded percent changes. For example, 512 of
				// 2048 bytes gives 25.
				newProgressPercent = getProgressUpdate(totalBytes, fileSize);
				if (oldProgressPercent != newProgressPercent) {
					oldProgressPercent = newProgressPercent;
					publishProgress(newProgressPercent);
				}
			}
			// Without a content length no percent is known while reading, so 100 is published
			// once the whole body has been copied.
			if (fileSize <= 0 && totalBytes > 0 && !isCancelled()) {
				publishProgress(100);
			}
		} catch (Exception e) {
			errMsg = e.getMessage();
			LogUtility.printErrorMessage(CLASSTAG + ":downloadImage" + " - " + e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
			}
		}
		// An empty file counts as a failure even with no exception. onPostExecute then reports
		// "File not created".
		if (TextUtils.isEmpty(errMsg) && fileObj != null && fileObj.length() != 0) {
			return fileObj.getAbsolutePath();
		} else {
			return "";
		}
	}

	private HttpURLConnection OpenHttpConnection(String urlString) throws IOException {
		URL url = new URL(urlString);
		try {
			// Rebuilding through the multi-argument URI constructor quotes characters that are
			// illegal in a URI, such as spaces in the path.
			URLConnection urlConnection = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
					url.getPath(), url.getQuery(), url.getRef()).toURL().openConnection();

			if (!(urlConnection instanceof HttpURLConnection)) {
				throw new IOException("Not an HTTP connection");
			}

			HttpURLConnection httpConnection = (HttpURLConnection) urlConnection;
			httpConnection.setAllowUserInteraction(false);
			// HttpURLConnection does not follow a redirect that switches protocol, such as http to
			// https.
			httpConnection.setInstanceFollowRedirects(true);
			httpConnection.setRequestMethod("GET");
			httpConnection.connect();

			return httpConnection;
		} catch (Exception e) {
			throw new IOException("Error connecting");
		}
	}

	/**
	 * Gets the name of the file from the source url of the request.
	 * 
	 * @return a name extracted from the source URL
	 */
	private String getName() {
		String downloadUrl = requestResponseData.getSourceURL();
		if (!TextUtils.isEmpty(downloadUrl)) {
			return downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
		} else {
			return "";
		}
	}

	/**
	 * Create a File object in given directory with given file name
	 * 
	 * @param dir
	 *            directory where the file is saved
	 * @param fileName
	 *            the name of the file to be saved
	 * @return file object of the downloaded file
	 * @throws IOException
	 *             if the file cannot be created
	 */
	private File createFile(String dir, String fileName) throws IOException {

		// Create the directory if it doesn't exist
		File dirPath = new File(dir);
		// mkdir creates only the last directory level, so its parent must already exist.
		if (!dirPath.exists()) {
			dirPath.mkdir();
		}

		// Create a new file if doesn't exists
		File file = new File(dirPath + File.separator + fileName);
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/**
	 * Get the progress percentage;
	 * 
	 * @param downloadedBytes
	 *            The counts of downloaded bytes
	 * @param totalBytes
	 *            The total number of bytes
	 * @return the downloaded percentage
	 */
	private int getProgressUpdate(long downloadedBytes, long totalBytes) {
		// A server that sends no content length, as with chunked transfer, reports -1.
		if (totalBytes <= 0) {
			return 0;
		}
		return Math.round(((float) downloadedBytes / totalBytes) * 100);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// Progress goes to the delegate without the liveness check used for failures.
		if (downloadProgressDelegate != null) {
			downloadProgressDelegate.onFileDownloadProgressUpdate(requestResponseData, values[0]);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Hide the progress bar before updateImageView runs, because that method replaces the
		// view's tag that holds the bar.
		if (weakRefImageView != null && weakRefImageView.get() != null) {
			UpdateVisibilityOfView(weakRefImageView.get(), View.GONE);
		}
		if (Utility.isEmpty(result) && Utility.isEmpty(errMsg)) {
			errMsg = "File not created";
			LogUtility.printErrorMessage(CLASSTAG + "File not created");
		} else if (!Utility.isEmpty(result)) {
			updateImageView(result);
		}
		// Failure is only reported to delegates that are a Service, a BroadcastReceiver, a
		// CustomAdsView, or a Fragment or Activity whose activity is not finishing. For example,
		// "Error connecting" for b.png becomes "Error connecting - b.png.".
		if (downloadProgressDelegate != null && isActivityDelegateLive(downloadProgressDelegate)
				&& !TextUtils.isEmpty(errMsg)) {
			String failureMessage = errMsg + " - " + getName() + ".";
			downloadProgressDelegate.onFailureDownloadFile(requestResponseData, failureMessage);
		}
	}

	/**
	 * Shows the downloaded image file in the referenced image view, if it is still alive.
	 * 
	 * @param filePath
	 *            the local path of the downloaded image
	 */
	private void updateImageView(String filePath) {
		if (weakRefImageView != null && weakRefImageView.get() != null) {
			ImageView imageView = weakRefImageView.get();
			// A view tagged with another url since the request started, such as a recycled tweet
			// row, is left alone.
			Object wantedUrl = imageView.getTag(R.id.profileImageView);
			if (wantedUrl != null && !wantedUrl.equals(requestResponseData.getSourceURL())) {
				return;
			}
			// This overwrites the tag, so afterwards UpdateVisibilityOfView no longer finds a
			// ProgressBar on this view.
			imageView.setTag(filePath);
			Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(filePath, imageView.getMeasuredWidth(),
					imageView.getMeasuredHeight());
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * The view's tag must hold its ProgressBar. Views with other ids are left alone.
	 */
	private void UpdateVisibilityOfView(ImageView imageView, int visibility) {
		switch (imageView.getId()) {
			case R.id.image1:
				if (imageView.getTag() instanceof ProgressBar) {
					ProgressBar imageDownloadProgress = (ProgressBar) imageView.getTag();
					imageDownloadProgress.setVisibility(visibility);
				}
				break;
			case R.id.image2:
				if (imageView.getTag() instanceof ProgressBar) {
					ProgressBar imageDownloadProgress = (ProgressBar) imageView.getTag();
					imageDownloadProgress.setVisibility(visibility);
				}
			case R.id.profileImageView:
				if (imageView.getTag() instanceof ProgressBar) {
					ProgressBar imageDownloadProgress = (ProgressBar) imageView.getTag();
					imageDownloadProgress.setVisibility(visibility);
				}
			default:
				break;
		}
	}

	/**
	 * <p>This check is important as we cannot use activity reference when activity is destroyed.
	 * If activity is destroyed and still we try to access the reference of it then the app crashes.</p>
	 * 
	 * @param delegateObject
	 *            Object passed from UI to get progress update.
	 * @return <code>true</code> if the activity is live <code>false</code> otherwise.
	 * */
	private boolean isActivityDelegateLive(Object delegateObject) {
		if (delegateObject == null) {
			return false;
		}
		if (delegateObject instanceof Service || delegateObject instanceof BroadcastReceiver
				|| delegateObject instanceof CustomAdsView) {
			return true;
		}
		Activity activity = null;
		// A fragment that is not attached returns null here and counts as not live.
		if (delegateObject instanceof Fragment) {
			activity = ((Fragment) delegateObject).getActivity();
		} else if (delegateObject instanceof Activity) {
			activity = (Activity) delegateObject;
		}
		return activity != null && !activity.isFinishing();
	}
}
