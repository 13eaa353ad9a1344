/*
 * Holds the task list the server sends, deserialized into nested static classes. Each ProbeTask
 * pairs a target host and payload with a RequestSpec for how to probe and a ScheduleConfig for
 * when. Only ScheduleConfig has setters, for interval, countdown and repeatCount, so its timing
 * state can be changed after parsing while the rest stays as received.
 */
package com.dalnevia.probe.model;

import java.util.List;

/**
 * 服务端下发的探测任务列表
 */
public class ProbeConfig {

    /**
     * Null when the JSON has no tasks field; getTasks returns this list itself, not a copy.
     */
    private List<ProbeTask> tasks;

    public List<ProbeTask> getTasks() {
        return tasks;
    }

    /**
     * 单条探测任务: type 为 "ping" 或 "http"
     */
    public static class ProbeTask {
        private int id;
        private String type;
        private String host;
        private String payload;
        private RequestSpec spec;
        private ScheduleConfig config;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getHost() {
            return host;
        }

        public String getPayload() {
            return payload;
        }

        public RequestSpec getSpec() {
            return spec;
        }

        public ScheduleConfig getConfig() {
            return config;
        }
    }

    /**
     * 任务调度配置: type 0 定时, 1 单次, 2 按payload变化; 时间为秒
     */
    public static class ScheduleConfig {
        private int type;
        private int interval;
        /**
         * Start and end of the active window, in seconds per the class comment, and 0 when absent
         * from the JSON.
         */
        private long startTime;
        private long endTime;
        private int countdown;
        private int repeatCount;

        public int getType() {
            return type;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getCountdown() {
            return countdown;
        }

        public void setCountdown(int countdown) {
            this.countdown = countdown;
        }

        public int getRepeatCount() {
            return repeatCount;
        }

        public void setRepeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
        }
    }
}
