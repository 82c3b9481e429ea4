/*
 * Runs named one-shot timeouts. Each startTimer call spawns a daemon WatchThread in a shared
 * ThreadGroup that sleeps delayMillis. If the thread is not cancelled by then it throws, and
 * ErrorReporter turns that into callback.onResult with the thread name. cancelTimer marks the
 * first live thread with a given name, and cancelAll interrupts the whole group; both end threads
 * without a callback. setCallback must run before a timer expires, otherwise the failing callback
 * is only printed.
 */
package app.avs.cache;

import android.os.Handler;

public class TimeoutWatcher {
    ThreadGroup threadGroup = new ThreadGroup("timeGroup");      // group of threads
    StreamCallback callback = null;
    
    int delayMillis = 0;
    
    public TimeoutWatcher(Handler handler, int delayMillis) {
        this.delayMillis = delayMillis;
    }
    
    public void setCallback(StreamCallback callback) {
        this.callback = callback;
    }
    
    /**开启一个计时器线程**/
    public void startTimer(String threadName) {
        Thread thread = new WatchThread(threadGroup, delayMillis, threadName);
        thread.setUncaughtExceptionHandler(new ErrorReporter());
        thread.start();
    }
    
    /**根据线程名，取消计时器**/
    public void cancelTimer(String threadName) {
        // activeCount is an estimate, so the array may hold nulls, which the loop skips; only the
        // first thread with a matching name is cancelled.
        Thread[] threads = new Thread[threadGroup.activeCount()];
        threadGroup.enumerate(threads);
        for (Thread thread : threads) {
            if (thread != null && threadName.equals(thread.getName())) {
                ((WatchThread)thread).cancel();
                break;
            }
        }
    }
    
    /**取消所有计时器**/
    public void cancelAll() {
        // Interruption wakes every sleeping WatchThread, and run swallows InterruptedException, so
        // none of them report.
        threadGroup.interrupt();
    }
    
    /**
     * 计时线程，休眠结束后未被取消则抛出异常
     */
    public class WatchThread extends Thread {
        private long sleepMillis = 0;
        private volatile boolean cancelled = false;
        public WatchThread(ThreadGroup group, long millis, String threadName) {
            super(group, threadName);
            sleepMillis = millis;
            setDaemon(true);
        }

        public synchronized void cancel() {
            cancelled = true;
        }
        
        @Override
        public void run() {
            try {
                Thread.sleep(sleepMillis);
                // A cancelled thread still sleeps the full delay, then exits without throwing.
                if(!cancelled) {
                    throw new IllegalStateException();               // 如果没有被取消异常
                }
            } catch(InterruptedException e) {
            }
        }
    }
    
    /**
     * 捕获异常
     */
    public class ErrorReporter implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable)
        {
            try {
                callback.onResult(thread.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
