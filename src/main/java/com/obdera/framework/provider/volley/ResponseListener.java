/*
 * Callback pair for string results: onSuccess receives the text and onFailure receives an error
 * message.
 */
package com.obdera.framework.provider.volley;

public interface ResponseListener {
	public void onSuccess(String result);

	public void onFailure(String errorMsg);

}
