/*
 * Holds the Handler it is built with, two fixed pools of five threads each (one for loading, one
 * for callbacks), an empty list and two maps keyed by string.
 */
package com.solvario.pfeed.fileloader;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LoadDispatcher {

    private ArrayList<?> queue = new ArrayList<>();
    private HashMap<String, ?> cache = new HashMap<>();
    private HashMap<String, ?> callbacks = new HashMap<>();

    /**
     * Size of each of the two pools below, so up to ten worker threads in all.
     */
    private final int poolSize = 5;

    private Handler mainHandler;
    private Executor loadExecutor = Executors.newFixedThreadPool(poolSize);

    private Executor callbackExecutor = Executors.newFixedThreadPool(poolSize);


    public LoadDispatcher(Handler handler) {

        mainHandler = handler;
    }
}
