/*
 * Holds the state of one submitted API call (target URL, result object, callback, executor Future
 * and submit counter) and leaves the work to execute(). TaskManager.submitOn fills result, code
 * and future while holding the task's lock, and isCancelled reads the future under that same lock.
 */
package com.taldelor.live.core.task;

import com.taldelor.live.core.ApiCallback;

import java.util.concurrent.Future;

public abstract class ApiTask<T extends ApiResponse> {

    private String url;

    private T result;

    private ApiCallback<T> callback;

    private Future<T> future;

    /**
     * Raised by one on each submitOn, so after three submits it reads 3.
     */
    private int code;

    public ApiTask(String url) {
        this.url = url;
    }

    public synchronized Future<T> getFuture() {
        return future;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCallback(ApiCallback<T> callback) {
        this.callback = callback;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFuture(Future<T> future) {
        this.future = future;
    }

    /**
     * Returns false until a future is stored, and after that mirrors Future.isCancelled.
     */
    public boolean isCancelled() {
        synchronized (this) {
            if (null == getFuture()) {
                return false;
            }
            return getFuture().isCancelled();
        }
    }

    public abstract ApiResponse execute();

    public String getUrl() {
        return url;
    }

    public T getResult() {
        return result;
    }

    public ApiCallback<T> getCallback() {
        return callback;
    }

    public int getCode() {
        return code;
    }

}
