/*
 * Singleton that fires a caller-supplied callback on a fixed period while a non-empty task list is
 * held. start replaces any previous run by stopping it first, stores the list and schedules a
 * Timer, and stop cancels both the timer and the task. The callback runs on the Timer's background
 * thread, 60 seconds after start and then about every 60 seconds.
 */
package com.dalnevia.probe;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*@Desc 定时上报任务
 * */
public class ReportScheduler {
    private Timer timer = null;
    private TimerTask timerTask = null;
    private List<com.dalnevia.probe.model.ProbeConfig.ProbeTask> records;
    private static String logTag = "GNMSDK";

    private long initialDelay = 60 * 1000;
    private ReportCallback callback;

    public static ReportScheduler getInstance() {
        return ReportScheduler.InstanceHolder.instance;
    }

    /**
     * Calls stop first, which clears the list handed to the previous start, since the field holds
     * the caller's list itself. A null or empty list leaves nothing scheduled.
     */
    public void start(List<com.dalnevia.probe.model.ProbeConfig.ProbeTask> tasks, ReportCallback callback) {
        this.callback = callback;
        stop();
        this.records = tasks;
        if (records != null && !records.isEmpty()) {
            scheduleTimer();
            GnmsLogger.info(logTag, "Timer start success");
        } else {
            GnmsLogger.info(logTag, "data is null,Timer report start fail");
        }
    }


    /**
     * Both objects are rebuilt after stop nulls them, because a cancelled Timer or TimerTask
     * cannot be scheduled again.
     */
    private void scheduleTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    //定时上报任务

                    callback.onReport();

                }
            };
        }
        if (timer != null) {
            // This is fixed-delay scheduling, so a slow onReport pushes later runs back rather
            // than making them catch up.
            timer.schedule(timerTask, initialDelay, 60 * 1000);
        }
    }


    /**
     * Safe to call when nothing is running; each step checks for null before acting.
     */
    public void stop() {
        if (records != null) {
            records.clear();
        }
        GnmsLogger.info(logTag, "Timer stop");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }


    private static class InstanceHolder {
        private static final ReportScheduler instance = new ReportScheduler();
    }

    public interface ReportCallback {
        void onReport();
    }

}
