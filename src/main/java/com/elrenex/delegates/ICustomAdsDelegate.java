/*
 * Callback that reports success or failure together with an android.os.Handler for the
 * implementer.
 */
package com.elrenex.delegates;

import android.os.Handler;

public interface ICustomAdsDelegate 
{
	public void onCustomAdsCallBack(boolean isSuccess,Handler aHandler);
}
