/*
 * Supplies the URL, body and method for a request, parses its response string, and receives the
 * resulting ServiceResponse.
 */
package com.elrenex.delegates;

import com.elrenex.services.ServiceResponse;

public interface IRequestDelegate
{
	
	public String buildPostUrl();
	
	public String requestBody();
	
	public String requestMethod();
	
	public String parseResponse(String responseString);
	
	public void onDataDidChange(ServiceResponse serviceResponse);
}
