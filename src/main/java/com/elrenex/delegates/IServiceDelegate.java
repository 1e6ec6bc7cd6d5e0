/*
 * Single callback that hands a completed ServiceResponse to its implementer.
 */
package com.elrenex.delegates;

import com.elrenex.services.ServiceResponse;

public interface IServiceDelegate
{
	public void onComplete(ServiceResponse serviceResponse);
}
