// Stand-in for the MD360 VR library's com.asha.vrlib.common.MDGLHandler: runs tasks on the GL thread
// before the next frame.
package com.asha.vrlib.common;

import java.util.LinkedList;
import java.util.Queue;

public class MDGLHandler {
    private final Queue<Runnable> queue = new LinkedList<>();

    public void post(Runnable runnable) {
        synchronized (queue) {
            queue.add(runnable);
        }
    }

    /** Runs the queued tasks; called on the GL thread at the start of each frame. */
    public void dealMessage() {
        while (true) {
            Runnable next;
            synchronized (queue) {
                next = queue.poll();
            }
            if (next == null) {
                return;
            }
            next.run();
        }
    }
}
