package com.taldelor.live.core.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskManager {

    private static TaskManager instance = new TaskManager();

    public static TaskManager getInstance() {
        return instance;
    }

    /**
     * Single thread, so tasks passed to submit run one at a time in submission order.
     */
    private ExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();

    private ExecutorService workerPool = Executors.newFixedThreadPool(8);

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public TaskManager() {
    }

    /**
     * Locks task, then result; keep that order everywhere to avoid deadlock. The future is stored
     * before the task lock is released, so isCancelled called inside the running task sees it.
     * Returns result at once, before the task runs.
     */
    private <R extends ApiResponse> ApiResponse submitOn(ExecutorService es, ApiTask<R> task, R result) {
        synchronized (task) {
            synchronized (result) {
                task.setResult(result);
                result.setTask(task);
                task.setCode(task.getCode() + 1);
                final Future<R> future = es.submit(new TaskCallable(task));
                task.setFuture(future);
            }
        }
        return result;
    }

    public <R extends ApiResponse> ApiResponse submit(ApiTask<R> task, R result) {
        return submitOn(scheduledExecutor, task, result);
    }

    class TaskCallable<R extends ApiResponse> implements Callable<ApiResponse> {

        private ApiTask<R> task;

        public TaskCallable(ApiTask<R> task) {
            this.task = task;
        }

        public ApiResponse compute() throws Exception {
            return task.execute();
        }

        @Override
        public ApiResponse call() throws Exception {
            return compute();
        }


    }

}
