/*
 * Serves as an abstract base for web requests that acts as its own delegate. initWebRequest hands
 * the object to WebServicesAPIHelper and starts it, while subclasses supply the request body and
 * handle callbacks. isActivityDelegateLive lets a callback check that its UI target is still alive
 * before it touches it. requestStatus and failCount give subclasses a place to track the current
 * step and retries.
 */
package com.elrenex.model;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elrenex.delegates.IRequestDelegate;
import com.elrenex.services.WebServicesAPIHelper;
import com.elrenex.widgets.CustomAdsView;

public abstract class RequestModel implements IRequestDelegate {

    private int requestStatus;
    private Context context;
    private int failCount;

    public RequestModel(Context context) {
        this.context = context;
    }

    public void initWebRequest() {
        WebServicesAPIHelper webRequest = new WebServicesAPIHelper(this);
        webRequest.invoke();
    }

    /**
     * Returns null by default, so a request that needs an HTTP body must override this.
     */
    public String buildHttpRequestBody() {
        return null;
    }

    /**
     * Service, BroadcastReceiver and CustomAdsView delegates count as live without any check. A
     * Fragment is live only while attached to an activity that is not finishing. Any other object
     * is cast to Activity, and a type that is not an Activity throws ClassCastException.
     */
    public boolean isActivityDelegateLive(Object activityDelegate) {

        if(activityDelegate == null)
        {
            return false;
        }
        else if(activityDelegate instanceof Service || activityDelegate instanceof BroadcastReceiver || activityDelegate instanceof CustomAdsView)
        {
            return true;
        }
        else
        {
            Activity activity;
            if(activityDelegate instanceof Fragment){
                activity = ((Fragment)activityDelegate).getActivity();
            }else{
                activity = (Activity) activityDelegate;
            }

            return  activity != null && !activity.isFinishing();
        }
    }

    public Context getContext() {
        return context;
    }
    /**
     * Kept out of Jackson processing, so the Android Context is never bound from or into JSON.
     */
    @JsonIgnore
    public void setContext(Context context) {
        this.context = context;
    }
    public int getFailCount() {
        return failCount;
    }
    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }
    public int getRequestStatus() {
        return requestStatus;
    }
    public void setRequestStatus(int status) {
        this.requestStatus = status;
    }
    public boolean isRequestStatus(int processId) {
        return (requestStatus == processId);
    }
}
