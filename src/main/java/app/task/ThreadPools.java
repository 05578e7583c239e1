/*
 * Lazily creates one ThreadPools object through a holder class, whose constructor fills the static
 * pool that getPool returns.
 */
package app.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 * 单例模式
 */
public class ThreadPools {

    public static class SingletonHolder {
        public static final ThreadPools INSTANCE = new ThreadPools();
    }

    private ThreadPools() {
        // Core size 0 with a SynchronousQueue hands each task straight to a thread, starting a new
        // one when none is idle; idle threads end after 60 seconds.
        pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());//可调参数

        new ThreadPoolExecutor(3, 3,0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());//可调参数
    }

    /**
     * Null until SingletonHolder.INSTANCE is first touched.
     */
    public static ThreadPoolExecutor pool;

    public ThreadPoolExecutor getPool(){
        return pool;
    }

}
