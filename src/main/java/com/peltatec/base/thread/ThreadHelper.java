/*
 * Creates process-wide handlers for the main thread and for one background HandlerThread, plus a
 * cached thread pool; postToMain queues work on the main thread.
 */
package com.peltatec.base.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadHelper {
	
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	private static Handler workHandler = null;
	private static Looper workLooper = null;
	private static ExecutorService executor = Executors.newCachedThreadPool();
	
	
	static {
		// Runs once when the class loads, so the background thread starts before any static member
		// can be used.
		HandlerThread handlerThread = new HandlerThread("workThread");
		handlerThread.start();
		// getLooper blocks until the started thread has prepared its looper, so the handler below
		// never gets a null looper.
		workLooper = handlerThread.getLooper();
		workHandler = new Handler(workLooper);
	}
	
	public static boolean postToMain(Runnable r) {
		return mainHandler.post(r);
	}

}
