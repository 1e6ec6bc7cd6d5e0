package com.elrenex.services;

/**
 * <h1>ServiceResponse.</h1> <p> What RequestTask hands back for one request: the raw body, and an
 * error message that is non-empty when the request failed.</p>
 */
public class ServiceResponse {

    private String errorMsg;
    private String responseString;
    private String serviceRequestTag;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getResponseString() {
        return responseString;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }

    public String getServiceRequestTag() {
        return serviceRequestTag;
    }

    public void setServiceRequestTag(String serviceRequestTag) {
        this.serviceRequestTag = serviceRequestTag;
    }
}
