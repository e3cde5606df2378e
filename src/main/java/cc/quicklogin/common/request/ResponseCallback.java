/*
 * Receives a request's response text on success, or a WebException on failure.
 */
package cc.quicklogin.common.request;

import cc.quicklogin.common.exception.WebException;

public interface ResponseCallback {

    public void onSuccess(String response);

    public void onFailure(WebException e);
}
