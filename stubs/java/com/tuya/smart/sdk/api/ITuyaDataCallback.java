/*
 * A cloud answer: the parsed result or an error code and message.
 */
package com.tuya.smart.sdk.api;

/**
 * Stand-in for the device cloud SDK: the answer of a cloud request.
 */
public interface ITuyaDataCallback<T> {

    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}
