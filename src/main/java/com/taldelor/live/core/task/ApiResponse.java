/*
 * Base of the typed API responses, holding an integer status, 0 until setStatus runs, and the
 * ApiTask set through setTask.
 */
package com.taldelor.live.core.task;

public abstract class ApiResponse {

    private int status;

    private ApiTask<?> task;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTask(ApiTask<?> task) {
        this.task = task;
    }
}
