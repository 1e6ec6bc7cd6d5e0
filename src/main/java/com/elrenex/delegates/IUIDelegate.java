package com.elrenex.delegates;

import android.content.Context;

import com.elrenex.model.RequestModel;

/**
 * Supplies a Context and receives results; a failure also carries its status code.
 */
public interface IUIDelegate
{
	Context getAppContext();
	void onWebRequestSuccess(RequestModel requestModel, String responseString);
	void onWebRequestFailure(RequestModel requestModel, String responseString, String statusCode);
}
