/*
 * Lazily created singleton that wraps a cached thread pool; add hands each Runnable to the pool,
 * which reuses idle threads and creates new ones as needed.
 */
package com.priravex.vs.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        // Shared by every thread the factory creates, so threads are numbered from 1 as "Managed
        // Thread #1", "Managed Thread #2" and so on.
        private final AtomicInteger count = new AtomicInteger(1);
        public Thread newThread(Runnable r) {
            return new Thread(r, "Managed Thread #" + count.getAndIncrement());
        }
    };

    private ExecutorService executor = Executors.newCachedThreadPool(threadFactory);

    private static ThreadManager instance = null;

    private ThreadManager(){

    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ThreadManager instance(){
        if(instance == null) instance = new ThreadManager();
        return instance;
    }


    public void add(Runnable item){
        executor.execute(item);
    }
}
