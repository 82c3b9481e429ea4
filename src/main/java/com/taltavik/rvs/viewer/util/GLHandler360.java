package com.taltavik.rvs.viewer.util;

import java.util.LinkedList;

/**
 * Hands work from the UI thread to the GL thread: post queues a task, and the renderer runs every
 * queued task, in order, from dealMessage at the start of each frame.
 */
public class GLHandler360 {
    private final LinkedList<Runnable> queue = new LinkedList<Runnable>();

    public void post(Runnable task) { synchronized (queue) { queue.add(task); } }

    public void dealMessage() {
        while (true) {
            Runnable task;
            synchronized (queue) { task = queue.poll(); }
            if (task == null) return;
            task.run();
        }
    }
}
