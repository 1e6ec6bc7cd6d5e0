package com.elrenex.utils.image.download;

/**
 * Object model to save request and response file data.
 * 
 */
public class RequestResponseData {
	/**
	 * Shared between the caller and the download thread, which writes localFilePath from the
	 * background.
	 */
	private String sourceURL;
	private String localDirPath;
	/**
	 * Set as soon as the output file is opened, before any bytes arrive, so it can hold a path
	 * even when the download failed.
	 */
	private String localFilePath;

	/**
	 * Represents download request attempts in case of failures.
	 */
	private int failCount;

	/**
	 * Returns the file's source URL
	 * 
	 * @return sourceURL
	 */
	public String getSourceURL() {
		return sourceURL;
	}

	/**
	 * @param sourceURL
	 *            The file's source URL to be set
	 */
	public void setSourceURL(String sourceURL) {
		this.sourceURL = sourceURL;
	}

	/**
	 * Returns the file's parent directory local path.
	 * 
	 * @return localDirPath
	 */
	public String getLocalDirPath() {
		return localDirPath;
	}

	/**
	 * @param localDirPath
	 *            The file's parent directory local path
	 */
	public void setLocalDirPath(String localDirPath) {
		this.localDirPath = localDirPath;
	}

	/**
	 * Returns the file's complete local path.
	 * 
	 * @return The file's complete local path.
	 */
	public String getLocalFilePath() {
		return localFilePath;
	}

	/**
	 * @param localFilePathDir
	 *            The file's complete local path
	 */
	public void setLocalFilePath(String localFilePathDir) {
		this.localFilePath = localFilePathDir;
	}

	public int getFailCount() {
		return failCount;
	}

	public void setFailCount(int failCount) {
		this.failCount = failCount;
	}
}
