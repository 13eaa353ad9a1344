/*
 * A cached pool starts each task at once, reusing idle threads or making new ones, so tasks may
 * overlap.
 */
package com.obletec.core.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * http任务执行器: 请求本身异步, 此处只负责发起
 */
public class HttpExecutor {

    private final ExecutorService service = Executors.newCachedThreadPool();

    public void execute(Runnable runnable) {
        service.execute(runnable);
    }
}
