package com.elrenex.delegates;

import android.content.Context;

import com.elrenex.model.RequestModel;

/**
 * Supplies a Context and receives results; a failure also carries the request's tag.
 */
public interface IUIDelegate
{
	Context getAppContext();
	void onWebRequestSuccess(RequestModel requestModel, String responseString);
	void onWebRequestFailure(RequestModel requestModel, String errorMsg, String requestTag);
}
