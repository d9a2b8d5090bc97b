package com.solvario.pfeed.fileloader;

import android.os.Handler;

/**
 * Single-instance holder; the dispatcher stays null until initialize is called.
 */
public enum FileLoader {
    instance;

    private Handler handler;

    public void initialize(Handler handler){
        this.handler = handler;
        this.dispatcher = new LoadDispatcher(handler);
    }

    private LoadDispatcher dispatcher;
}
