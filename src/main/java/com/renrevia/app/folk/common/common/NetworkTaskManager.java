/*
 * Process-wide singleton registry that groups tasks under an arbitrary owner object so they can be
 * cancelled as a group. addTask and removeTask keep each owner's list free of duplicates, and
 * removeTask drops the owner once its list is empty. The cancel methods either hand the owner's
 * list or the whole map to a Callback, or, in cancelTasks(Object), call cancel on each retrofit
 * Call in the list; most of them then forget the owner. The map is a plain HashMap with no
 * locking.
 */
package com.renrevia.app.folk.common.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class NetworkTaskManager<T> {

    private Map<Object, ArrayList<T>> mTaskMap;
    private static NetworkTaskManager sInstance;

    private NetworkTaskManager() {
        mTaskMap = new HashMap<>();
    }


    /**
     * Double-checked creation: the unlocked check skips the lock once an instance exists, and the
     * locked recheck stops two threads that both saw null from each creating one.
     */
    public static NetworkTaskManager getInstance() {
        if (sInstance==null){
            synchronized (NetworkTaskManager.class){
                if (sInstance== null){
                    sInstance = new NetworkTaskManager();
                }
            }
        }
        return sInstance;
    }

    public void addTask(Object object, T task) {
        if (object == null || task == null) {
            return;
        }
        ArrayList<T> taskList = null;
        if (mTaskMap.containsKey(object)) {
            taskList = mTaskMap.get(object);
        } else {
            taskList = new ArrayList<>();
            mTaskMap.put(object, taskList);
        }
        try {
            // indexOf compares with equals, so a task equal to one already listed is not added a
            // second time.
            if (taskList.indexOf(task) == -1) {
                taskList.add(task);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            /* ignore */
        }
    }

    public void removeTask(Object object, T task) {
        if (object == null || task == null) {
            return;
        }
        ArrayList<T> taskList = null;
        if (mTaskMap.containsKey(object)) {
            taskList = mTaskMap.get(object);
        }
        if (taskList == null) {
            return;
        }
        try {
            int index = taskList.indexOf(task);
            if (index != -1) {
                taskList.remove(index);
            }
            // An owner whose last task is removed is deleted from the map, so removeTask never
            // leaves an empty list behind.
            if (taskList.size() == 0) {
                mTaskMap.remove(object);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            /* ignore */
        }
    }

    /**
     * The callback's ArrayList overload receives the owner's whole list, or null if the owner is
     * not registered; the map is left unchanged.
     */
    public void cancelTask(Object object, T task, Callback<T> callback) {
        if (object == null) {
            return;
        }
        ArrayList<T> taskList = null;
        if (mTaskMap.containsKey(object)) {
            taskList = mTaskMap.get(object);
        }
        if (callback != null) {
            callback.onCancel(taskList);
        }
    }

    public void cancelTasks(Object object, Callback<T> callback) {
        if (object == null) {
            return;
        }
        ArrayList<T> taskList = null;
        if (mTaskMap.containsKey(object)) {
            taskList = mTaskMap.get(object);
        }
        // The owner's entry is removed only when a callback is given; with a null callback this
        // call changes nothing.
        if (callback != null) {
            callback.onCancel(taskList);
            mTaskMap.remove(object);
        }
    }

    public void cancelTasks(Object object) {
        if (object == null) {
            return;
        }
        ArrayList<T> taskList = null;
        if (mTaskMap.containsKey(object)) {
            taskList = mTaskMap.get(object);
        }
        if (taskList != null) {
            for (T task : taskList) {
                // Tasks that are not retrofit Call objects are not cancelled, but they are still
                // dropped along with the owner's entry.
                if (task instanceof Call) {
                    ((Call) task).cancel();
                }
            }
        }
        mTaskMap.remove(object);
    }

    public void cancelAllTask(Callback<T> callback) {
        if (mTaskMap.isEmpty()) {
            return;
        }
        // callback must be non-null whenever any owner is registered; it sees the full map before
        // clear empties it.
        callback.onCancel(mTaskMap);
        mTaskMap.clear();
    }

    public interface Callback<T> {
        void onCancel(Map<Object, ArrayList<T>> taskMap);

        void onCancel(ArrayList<T> taskList);

        void onCancel(T task);
    }

}
