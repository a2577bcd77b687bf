/*
 * A process-wide ThreadPoolExecutor reached through a lazily created holder singleton. getInstance
 * triggers the holder's class initialisation, which runs the private constructor once and builds
 * the pool from the static queue and thread factory. execute hands tasks to that pool: it has 5
 * core threads, tasks then queue up to 50, extra threads go up to 10, and beyond that the task is
 * rejected.
 */
package com.zaltatra.booknie.myapp798.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils {

    private static final int CORE_POOL_SIZE = 5;
    private static final int MAX_POOL_SIZE = 10;
    // 表示线程无任务执行时最多保持多久时间会终止，单位秒
    private static final int KEEP_ALIVE_TIME = 10000;
    /**
     * Once these 50 slots are full, the pool grows past 5 threads up to 10. After that, the
     * executor's default abort policy throws, and execute catches the exception.
     */
    private static final int number_of_task_queues = 50;//任务队列的数量，超出直接执行拒绝策略

    // 使用阻塞队列操作任务
    private static final BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(number_of_task_queues);
    // 创建一个默认的线程工厂
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger integer = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered from 0 in creation order, which makes them identifiable in logs
            // and stack traces.
            return new Thread(r, "myThreadPool thread:" + integer.getAndIncrement());
        }
    };

    private static ThreadPoolExecutor threadPool;

    /**
     * This runs only once, through ThreadPoolUtilsHolder, so the null check just guards the shared
     * static field.
     */
    private ThreadPoolUtils() {
        if (threadPool == null) {
            threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
                    TimeUnit.SECONDS, workQueue, threadFactory);
        }
    }

    public static ThreadPoolUtils getInstance() {
        return ThreadPoolUtilsHolder.threadPoolUtils;
    }

    public void execute(Runnable runnable) {
        try {
            // A task submitted after shutdown, or one that is rejected, is dropped with only a
            // stack trace, and the caller is never told.
            if (!threadPool.isShutdown()) threadPool.execute(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class ThreadPoolUtilsHolder{
        static ThreadPoolUtils threadPoolUtils = new ThreadPoolUtils();
    }
}
