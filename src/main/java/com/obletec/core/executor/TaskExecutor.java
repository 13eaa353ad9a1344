/*
 * One worker thread runs tasks one after another in submission order, so a long task delays every
 * later one.
 */
package com.obletec.core.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ping任务执行器: 单线程依次执行, 避免多个ping同时占用网络
 */
public class TaskExecutor {

    private final ExecutorService service = Executors.newSingleThreadExecutor();

    public void execute(Runnable runnable) {
        service.execute(runnable);
    }
}
