/*
 * Turns a RequestModel into a ServiceRequest, runs it on a RequestTask, and passes the finished
 * ServiceResponse back to the same model. invoke builds the request from the model's URL, method
 * and body, registers this helper as the delegate, and starts the task. When the task finishes,
 * RequestTask calls onComplete on the UI thread, which forwards to requestModel.onDataDidChange.
 * Each invoke call starts a new task for the one model the helper holds.
 */
package com.elrenex.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.ftigroups.elrenex.R;
import com.elrenex.delegates.IServiceDelegate;
import com.elrenex.model.RequestModel;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

/**
 * <h1>WebServicesAPIHelper.</h1>
 */
public class WebServicesAPIHelper implements IServiceDelegate {
    private static String CLASSTAG = WebServicesAPIHelper.class.getSimpleName();
    private RequestModel requestModel;
    private String encodedUrl;

    public WebServicesAPIHelper(RequestModel reuestModel) {
        this.requestModel = reuestModel;
    }

    /**
     * The JSON content type from resources is set in both branches; only the body differs, so an
     * empty or null body sends no entity.
     */
    private ServiceRequest buildServiceRequestObject() {
        Context context = requestModel.getContext();
        String postUrl = requestModel.buildPostUrl();
        String requestBody = requestModel.requestBody();

        LogUtility.printInfoMessage(CLASSTAG + ": post URL - " + postUrl);
        LogUtility.printInfoMessage(CLASSTAG + ":"
                + context.getString(R.string.request_body) + " = "
                + requestBody);
        ServiceRequest serviceRequest = new ServiceRequest();
        serviceRequest.setUrl(postUrl);
        String requestMethod = requestModel.requestMethod();
        serviceRequest.setHTTPMethod(requestMethod);

        if (!Utility.isEmpty(requestBody)) {
            serviceRequest.setContentType(context
                    .getString(R.string.content_type_json));
            serviceRequest.setAdditionalHTTPBody(requestBody);
        } else {
            serviceRequest.setContentType(context
                    .getString(R.string.content_type_json));
        }
        // Registering this helper is what routes the task's result back to onComplete.
        serviceRequest.setDelegate(this);
        LogUtility.printInfoMessage(serviceRequest.toString());
        return serviceRequest;
    }

    public void invoke() {
        try {
            ServiceRequest serviceRequest = buildServiceRequestObject();
            RequestTask requestTask = new RequestTask();
            // From Honeycomb on, plain execute runs tasks one at a time on a serial executor; the
            // thread pool lets several requests run at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                requestTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, serviceRequest );
            else
                requestTask.execute(serviceRequest);

        } catch (Exception e) {
            // Failures while building or starting the request are only logged, so the model gets
            // no callback in that case.
            LogUtility.printErrorMessage(CLASSTAG
                    + ":validateUserCredentialToService " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(final ServiceResponse serviceResponse) {
        // A null response is only logged, and the model is not notified.
        if (serviceResponse != null) {
            requestModel.onDataDidChange(serviceResponse);
        } else {
            LogUtility.printDebugMessage(CLASSTAG + ":onComplete");
        }
    }
}
