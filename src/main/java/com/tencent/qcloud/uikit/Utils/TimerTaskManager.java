/*
 * Keeps TimerTask subclasses in a list so they can be cancelled together or one at a time through
 * a cooperative interrupted flag. Removal marks a task interrupted and drops it from the list. It
 * does not call cancel() or touch any Timer, so a scheduled task still runs and must check
 * isInterrupted() itself.
 */
package com.tencent.qcloud.uikit.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * 管理一组AbsTimerTask的类，方法 add 将一个AbsTimerTask加入到List中，
 * 在AbsTimerTask的回调方法中，判断是否isInterrupted来决定自己和下面需要执行的任务；
 * 移除任务时会把任务标记为已中断
 */
public class TimerTaskManager {

    /**
     * Duplicate adds are kept; remove(task) drops only the first matching entry.
     */
    private List<AbsTimerTask> mTasks;

    public TimerTaskManager(){
        mTasks = new ArrayList<>();
    }

    /**
     * 添加一个新任务
     * @param task
     */
    public void add(AbsTimerTask task){
        mTasks.add(task);
    }



    /**
     * 清理所有未执行的任务
     */
    public void removeAll(){
        if (mTasks.isEmpty()) return;

        // Tasks are taken from the front and flagged one by one, which leaves the list empty.
        while (mTasks.size() > 0) {
            mTasks.remove(0).setInterrupted(true);
        }
    }

    /**
     * 根据TimerTask实例的引用，删除一个任务
     * @param task
     */
    public void remove(AbsTimerTask task){
        // The flag is set even when the task is not in the list.
        task.setInterrupted(true);

        // indexOf uses equals, so unless a subclass overrides it, only the same instance matches.
        int index = mTasks.indexOf(task);

        if(index != -1){
            mTasks.remove(index);
        }
    }

    /**
     * 根据索引值删除一个任务
     * @param index
     */
    public void remove(int index){
        // Indices outside 0..size-1 are ignored without error.
        if(index >= mTasks.size() || index < 0) return;

        AbsTimerTask task = mTasks.remove(index);
        task.setInterrupted(true);
    }



    public abstract static class AbsTimerTask extends TimerTask {

        /**
         * Starts false and changes only through setInterrupted; the manager's remove methods set
         * it to true.
         */
        private boolean interrupted;

        public AbsTimerTask(){
            interrupted = false;
        }

        public boolean isInterrupted() {
            return interrupted;
        }

        public void setInterrupted(boolean interrupted) {
            this.interrupted = interrupted;
        }
    }

}
