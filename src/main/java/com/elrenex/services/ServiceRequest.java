/*
 * Plain mutable holder for the parts of one web service call. Each field starts null and changes
 * only through its setter. Nothing checks that a URL or method is set, or that the body matches
 * the content type. Readers use the getters, and toString gives a one-line summary.
 */
package com.elrenex.services;

import com.elrenex.delegates.IServiceDelegate;

import java.util.Hashtable;

/**
 * <h1>ServiceRequest.</h1> <p> One web service call as RequestTask executes it: URL, HTTP method,
 * optional body with its content type, headers, and the delegate that gets the response.</p>
 */
public class ServiceRequest {

    /**
     * Package-private with no accessors, so only code in com.elrenex.services can read or set it.
     */
    String tag;
    private String url;
    private String httpMethod;
    private String contentType;
    private String additionalHTTPBody;
    private IServiceDelegate delegate;
    private Hashtable<String, String> httpHeaders;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHTTPMethod() {
        return httpMethod;
    }

    public void setHTTPMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getAdditionalHTTPBody() {
        return additionalHTTPBody;
    }

    public void setAdditionalHTTPBody(String additionalHTTPBody) {
        this.additionalHTTPBody = additionalHTTPBody;
    }

    public IServiceDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(IServiceDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns the stored table itself, not a copy. Hashtable refuses null keys and values, so
     * putting a header with a null value throws NullPointerException.
     */
    public Hashtable<String, String> getHTTPHeaders() {
        return httpHeaders;
    }

    @Override
    public String toString() {
        // Headers, delegate and tag are left out, and a null field appears as the text null.
        return "ServiceRequest [" + httpMethod + " " + url + ", contentType=" + contentType
                + ", body=" + additionalHTTPBody + "]";
    }
}
