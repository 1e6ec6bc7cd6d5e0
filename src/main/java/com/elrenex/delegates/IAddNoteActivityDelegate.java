/*
 * Callback contract through which an implementer receives one String result.
 */
package com.elrenex.delegates;

public interface IAddNoteActivityDelegate 
{

	public void addNoteCallback(String result);
	
}
