/*
 * Result interface for the HTTP layer; both methods are called on the main thread, and local and
 * network errors use code "-1".
 */
package com.fentaza.dm.http.callback;

public interface HttpCallBack<T> {
    void onSuccess(T data);

    void onFailure(String errorCode, String errorMsg);
}
