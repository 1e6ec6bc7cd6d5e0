/*
 * Runs one HTTP call on a background thread with Apache HttpClient and hands the outcome back on
 * the UI thread through the request's delegate. doInBackground takes the first ServiceRequest and
 * picks a PUT, GET, DELETE or POST builder by its method name; each builder copies the headers
 * and, except GET, an optional string body before executing. Only 200, 201 and 202 replies have
 * their body read; every other status, and every caught exception, becomes an error message on the
 * ServiceResponse. The serviceRequest field carries the request from doInBackground to
 * onPostExecute, so one task serves one request.
 */
package com.elrenex.services;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;

/**
 * <h1>RequestTask.</h1> <p> This is Request Task class . Responsible for
 * execute the web service based on the parameters passed in @ServiceRequest
 * object. Once the web service completes the final part of the web service
 * constructed response will be through following callback.</p>
 * <p/>
 * protected void onPostExecute(ServiceResponse serviceResponse) { }
 */
class RequestTask extends
        AsyncTask<ServiceRequest, String, ServiceResponse> {

    /**
     * Written on the worker thread in doInBackground and read on the UI thread in onPostExecute,
     * which relies on AsyncTask running the two in that order.
     */
    private ServiceRequest serviceRequest;
    /**
     * Shared message for every connection-level failure (socket timeout, connect timeout and
     * unknown host), so a caller cannot tell these apart by the text.
     */
    public static String REQUEST_TIMEDOUT = "Unable to establish connection to server.";
    private String errorMsg;


    @Override
    protected ServiceResponse doInBackground(ServiceRequest... params) {

        // Created before the try so each catch branch can put its error message on the same object
        // it returns.
        ServiceResponse serviceResponse = new ServiceResponse();
        String responseString = null;
        try {
            // Only the first argument is used; any further requests passed to execute are ignored.
            serviceRequest = params[0];
            serviceResponse.setServiceRequestTag(serviceRequest.tag);
            if (serviceRequest == null) {
                return null;
            }
            responseString = executeTask(serviceRequest);
            // A body that came back with a success status can still hold an error payload; Utility
            // decides that and extracts the message, and the raw string is still stored below.
            if (Utility.isError(responseString)) {
                serviceResponse.setErrorMsg(Utility
                        .getErrorMsg(responseString));
            }
        } catch (ClientProtocolException e) {
            errorMsg = e.getMessage();
            serviceResponse.setErrorMsg(e.getMessage());
            Log.e("ClientProtocolException : ",
                    "Error " + e.getMessage());
        }
        catch (SocketTimeoutException ste) {
            errorMsg = REQUEST_TIMEDOUT;
            serviceResponse.setErrorMsg(REQUEST_TIMEDOUT);
            ste.printStackTrace();
            return serviceResponse;
        } catch (ConnectTimeoutException cte) {
            errorMsg = REQUEST_TIMEDOUT;
            serviceResponse.setErrorMsg(REQUEST_TIMEDOUT);
            cte.printStackTrace();
            return serviceResponse;
        } catch (UnknownHostException unhe) {
            errorMsg = REQUEST_TIMEDOUT;
            serviceResponse.setErrorMsg(REQUEST_TIMEDOUT);
            unhe.printStackTrace();
            return serviceResponse;
        } catch (IOException e) {
            // A connect timeout can arrive wrapped inside another IOException; checking the cause
            // keeps it on the same timeout message.
            if (e.getCause() instanceof ConnectTimeoutException) {
                errorMsg = REQUEST_TIMEDOUT;
                serviceResponse.setErrorMsg(REQUEST_TIMEDOUT);
                return serviceResponse;
            } else {
                // This branch also receives the IOException thrown by getResponseEntity for
                // non-success statuses, so a 404 reply with reason phrase "Not Found" ends with
                // error message "Not Found" and a null response string.
                errorMsg = e.getMessage();
                serviceResponse.setErrorMsg(e.getMessage());
                e.printStackTrace();
                Log.e("IOException : ", "Error " + e.getMessage());
            }

        } catch (Exception e) {
            // Catches unchecked errors such as the IllegalArgumentException a malformed URL raises
            // in the request constructors; it returns early, so no response string is set.
            errorMsg = e.getMessage();
            serviceResponse.setErrorMsg(e.getMessage());
            e.printStackTrace();
            return serviceResponse;
        }
        // Reached on success and after the ClientProtocolException and non-timeout IOException
        // branches. In those branches responseString is still null and the error message is set.
        serviceResponse.setResponseString(responseString);

        LogUtility.printDebugMessage("RequestTask:doInBackground response - " + responseString);
        return serviceResponse;
    }

    @Override
    protected void onPostExecute(final ServiceResponse serviceResponse) {
        // Errors are only logged here; the delegate receives the response either way and must
        // check getErrorMsg itself.
        if (!TextUtils.isEmpty(serviceResponse.getErrorMsg()))
            LogUtility.printErrorMessage("RequestTask:onPostExecute - "
                    + serviceResponse.getErrorMsg());

        // Reapplied from the stored request so the delegate can match the response to the request
        // that produced it.
        serviceResponse.setServiceRequestTag(serviceRequest.tag);
        serviceRequest.getDelegate()
                .onComplete(serviceResponse);
    }

    /**
     * The four overloads differ only in request type; each trims both key and value before adding,
     * so " Accept " is sent as "Accept", and a null table adds no headers.
     */
    private void addRequestHeaders(HttpPut httpBase, Hashtable<String, String> headers) {
        if (headers != null) {
            for (Enumeration keys = headers.keys(); keys.hasMoreElements(); ) {
                String key = ((String) keys.nextElement()).trim();

                httpBase.addHeader(key,
                        headers.get(key).trim());
            }
        }
    }

    private void addRequestHeaders(HttpGet httpBase, Hashtable<String, String> headers) {
        if (headers != null) {
            for (Enumeration keys = headers.keys(); keys.hasMoreElements(); ) {
                String key = ((String) keys.nextElement()).trim();

                httpBase.addHeader(key,
                        headers.get(key).trim());
            }
        }
    }

    private void addRequestHeaders(HttpPost httpBase, Hashtable<String, String> headers) {
        if (headers != null) {
            for (Enumeration keys = headers.keys(); keys.hasMoreElements(); ) {
                String key = ((String) keys.nextElement()).trim();

                httpBase.addHeader(key,
                        headers.get(key).trim());
            }
        }
    }

    private void addRequestHeaders(HttpDeleteWithBody httpBase, Hashtable<String, String> headers) {
        if (headers != null) {
            for (Enumeration keys = headers.keys(); keys.hasMoreElements(); ) {
                String key = ((String) keys.nextElement()).trim();

                httpBase.addHeader(key,
                        headers.get(key).trim());
            }
        }
    }

    /**
     * Each call fetches the client from WebClientDevWrapper; the body, when present, is sent as a
     * StringEntity tagged with the request's content type.
     */
    private HttpResponse executePUTMethod(ServiceRequest serviceRequest) throws ClientProtocolException, IOException {

        HttpClient httpClient =  WebClientDevWrapper.getHttpClient();
        HttpPut httpPutRequest = new HttpPut(serviceRequest.getUrl().trim());
        addRequestHeaders(httpPutRequest,
                serviceRequest.getHTTPHeaders());

        if (serviceRequest.getAdditionalHTTPBody() != null) {
            StringEntity stringEntity = new StringEntity(
                    serviceRequest.getAdditionalHTTPBody());
            stringEntity.setContentType(serviceRequest.getContentType());
            httpPutRequest.setEntity(stringEntity);
        }

        return httpClient.execute(httpPutRequest);
    }

    private HttpResponse executePOSTMethod(ServiceRequest serviceRequest) throws ClientProtocolException, IOException {

        HttpClient httpClient =  WebClientDevWrapper.getHttpClient();
        HttpPost httpPostRequest = new HttpPost(serviceRequest.getUrl()
                .trim());
        addRequestHeaders(httpPostRequest,
                serviceRequest.getHTTPHeaders());

        if (serviceRequest.getAdditionalHTTPBody() != null) {
            StringEntity stringEntity = new StringEntity(
                    serviceRequest.getAdditionalHTTPBody());
            stringEntity.setContentType(serviceRequest.getContentType());
            httpPostRequest.setEntity(stringEntity);
        }

        return httpClient.execute(httpPostRequest);

    }

    private HttpResponse executeGETMethod(ServiceRequest serviceRequest) throws ClientProtocolException, IOException {

        HttpClient httpClient =  WebClientDevWrapper.getHttpClient();
        HttpGet httpGetRequest = new HttpGet(serviceRequest.getUrl()
                .trim());
        addRequestHeaders(httpGetRequest,
                serviceRequest.getHTTPHeaders());
        // GET carries no body, so any additional body set on the request is ignored here.
        return httpClient.execute(httpGetRequest);

    }

    private HttpResponse executeDELETEMethod(ServiceRequest serviceRequest) throws ClientProtocolException, IOException {

        HttpClient httpClient =  WebClientDevWrapper.getHttpClient();
        // The library's HttpDelete cannot hold an entity, so this subclass is used to let DELETE
        // send a body the same way PUT and POST do.
        HttpDeleteWithBody httpDeleteRequest = new HttpDeleteWithBody(serviceRequest
                .getUrl().trim());
        addRequestHeaders(httpDeleteRequest,
                serviceRequest.getHTTPHeaders());

        if (serviceRequest.getAdditionalHTTPBody() != null) {
            StringEntity stringEntity = new StringEntity(
                    serviceRequest.getAdditionalHTTPBody());
            stringEntity.setContentType(serviceRequest.getContentType());
            httpDeleteRequest.setEntity(stringEntity);
        }
        return httpClient.execute(httpDeleteRequest);

    }

    /* HttpClient used to execute the server call */
    private String executeTask(ServiceRequest serviceRequest) throws ClientProtocolException, IOException {

        HttpResponse httpResponse = null;


        // The method name is compared ignoring case, so "post" and "POST" both match; a name
        // outside the four leaves httpResponse null and the method returns a null response string.
        if (serviceRequest.getHTTPMethod().equalsIgnoreCase("PUT")) {
            httpResponse = executePUTMethod(serviceRequest);
        } else if (serviceRequest.getHTTPMethod().equalsIgnoreCase("GET")) {
            httpResponse = executeGETMethod(serviceRequest);
        } else if (serviceRequest.getHTTPMethod().equalsIgnoreCase("DELETE")) {
            httpResponse = executeDELETEMethod(serviceRequest);
        } else if (serviceRequest.getHTTPMethod().equalsIgnoreCase("POST")) {
            httpResponse = executePOSTMethod(serviceRequest);
        }

        return httpResponse == null ? null : getResponseEntity(httpResponse);
    }

    /* Parse the response entity from @HttpResonse class */
    private String getResponseEntity(HttpResponse response) throws IOException {

        StatusLine statusLine = response.getStatusLine();
        // Only 200, 202 and 201 count as success; a 204 or any 3xx reply lands in the error
        // branch.
        if (statusLine.getStatusCode() == HttpStatus.SC_OK
                || statusLine.getStatusCode() == HttpStatus.SC_ACCEPTED
                || statusLine.getStatusCode() == HttpStatus.SC_CREATED) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole entity is buffered in memory, and toString then decodes it with the
            // platform default charset.
            response.getEntity().writeTo(out);
            out.close();
            return out.toString();
        } else {
            // The content stream, if any, is closed before throwing. A 204 or 304 has none.
            if (response.getEntity() != null) {
                response.getEntity().getContent().close();
            }
            // The reason phrase becomes the exception message, which doInBackground turns into the
            // response's error message.
            throw new IOException(statusLine.getReasonPhrase());
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    /**
     * Reports "DELETE" as its method while extending the entity-enclosing base, which is what
     * allows setEntity on a delete.
     */
    class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
        public static final String METHOD_NAME = "DELETE";

        public String getMethod() {
            return METHOD_NAME;
        }

        /**
         * URI.create throws IllegalArgumentException for a malformed string, which
         * doInBackground's general catch turns into an error message.
         */
        public HttpDeleteWithBody(final String uri) {
            super();
            setURI(URI.create(uri));
        }

        public HttpDeleteWithBody(final URI uri) {
            super();
            setURI(uri);
        }

        /**
         * Leaves the URI unset; the caller must call setURI before executing.
         */
        public HttpDeleteWithBody() {
            super();
        }
    }
}
