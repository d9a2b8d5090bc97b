/*
 * Queues load tasks and runs them on a fixed pool of five threads. submit registers a task by its
 * id on a separate pool. A task whose id is already registered is not queued again; it takes over
 * the new listener and is told its current progress on the handler's thread.
 * updateDownloadTaskList moves the head of the pending list into the loading map and executes it.
 * Each shown task calls removeTask and then updateDownloadTaskList when it finishes, which keeps
 * the queue moving. All three collections are changed under the mLoadingMap lock.
 */
package com.solvario.pfeed.fileloader;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FileLoadingEngine {
    /**
     * Pending tasks in submit order; the head is started first.
     */
    private ArrayList<LoadTask> mTaskList = new ArrayList<LoadTask>();
    /**
     * Tasks handed to the task pool, keyed by task id.
     */
    private HashMap<String, LoadTask> mLoadingMap = new HashMap<String, LoadTask>();
    /**
     * Every registered task, pending or running, keyed by task id; this map decides whether a
     * submit is new.
     */
    private HashMap<String, LoadTask> mTaskMap = new HashMap<String, LoadTask>();
    /**
     * Also the thread count of both pools.
     */
    private final int MAX_LOADING_SIZE = 5;
    private Executor engineExecutor = Executors.newFixedThreadPool(MAX_LOADING_SIZE);
    private Executor taskExecutor = Executors.newFixedThreadPool(MAX_LOADING_SIZE);
    private Handler handler;

    public FileLoadingEngine(Handler handler){
        this.handler = handler;
    }

    public void submit(final LoadTask loadTask){
        engineExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final LoadTask task;
                synchronized (mLoadingMap) {
                    task = mTaskMap.get(loadTask.taskId);
                    if (task == null) {
                        FileLoader.log("下载任务不存在，新建个任务！");
                        mTaskMap.put(loadTask.taskId, loadTask);
                        mTaskList.add(loadTask);
                        // Tries to start a task at once; each call dequeues at most one.
                        updateDownloadTaskList();
                    } else {
                        // The newer listener replaces the old one, and the duplicate task object
                        // passed in is dropped.
                        task.listener = loadTask.listener;
                        if(task.listener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    FileLoader.log("下载任务已经存在，当前进度："+task.mCurrProg);
                                    synchronized (mLoadingMap) {
                                        // The listener is checked again under the lock because
                                        // cancel may clear it between the post and this run.
                                        if (task.listener != null) {
                                            task.listener.onLoadingStarted(task.taskId);
                                            task.listener.onLoadingProgressUpdate(task.taskId, task.mCurrProg);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    public void updateDownloadTaskList(){
        synchronized (mLoadingMap){
            // A dequeue is allowed while the loading map holds up to five entries, and only when
            // something is pending.
            if(mLoadingMap.size()<= MAX_LOADING_SIZE&&mTaskList.size()>0){
                LoadTask task = mTaskList.remove(0);
                if(task!=null){
                    mLoadingMap.put(task.taskId, task);
                    taskExecutor.execute(task);
                }
            }
        }
    }

    /**
     * Called from task threads; takes the loading-map lock.
     */
    public void removeTask(String taskId){
        synchronized (mLoadingMap) {
            mLoadingMap.remove(taskId);
            mTaskMap.remove(taskId);
        }
    }

    /**
     * Reads without the lock; returns -1 for an id that is not registered.
     */
    public int getCurrentProg(String taskId){
        LoadTask task = mTaskMap.get(taskId);
        if(task != null){
            return task.mCurrProg;
        }

        return -1;
    }

    /**
     * True while the task is registered, whether it is still pending or already running; an empty
     * id gives false.
     */
    public boolean isLoading(String taskId) {
        if(!TextUtils.isEmpty(taskId)){
            LoadTask task = mTaskMap.get(taskId);
            if(task != null){
                return true;
            }
        }

        return false;
    }

    /**
     * Clearing the listener first silences later callbacks. The task stays registered until its
     * own run calls removeTask.
     */
    public void cancel(String taskId) {
        if(TextUtils.isEmpty(taskId)){
            return;
        }

        synchronized(mLoadingMap) {
            LoadTask task = mTaskMap.get(taskId);
            if (task != null) {
                task.listener = null;
                task.cancel();
            }
        }
    }
}
