/*
 * A one-method callback that receives a request's typed response.
 */
package com.taldelor.live.core;

public interface ApiCallback<T> {
    void onCallback(T response);
}
