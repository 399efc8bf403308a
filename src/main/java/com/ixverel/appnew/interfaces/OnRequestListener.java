/*
 * Callback for a request's outcome: the response as a string on success, or an error message.
 */
package com.ixverel.appnew.interfaces;

public interface OnRequestListener {

    void onSuccess(String data);

    void onError(String errmessage);

}
