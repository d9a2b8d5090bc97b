/*
 * Queues event payloads for sending on a single background thread that is created lazily, so send
 * returns without waiting for the send to run.
 */
package com.kepler.sdk;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventSender {
    private ExecutorService executor;
    private Context context;

    /**
     * The executor is created on first use; being single-threaded, it runs submitted payloads one
     * at a time in submission order.
     */
    void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void send(String content) {
        enqueue(content);
    }

    void enqueue(String content) {
        ensureExecutor();
        executor.submit(new SendTask(content));
    }
}
