package com.helpshift.common.domain;

import com.helpshift.common.platform.Platform;

import java.util.concurrent.Executor;

/**
 * Runs the library's tasks where the caller says: on its UI thread, one after another, or side by
 * side. It also carries the caller's platform.
 */
public class Domain {
    private final Platform platform;
    private final Executor uiThread;
    private final Executor serialQueue;
    private final Executor parallelPool;

    public Domain(Platform platform, Executor uiThread, Executor serialQueue, Executor parallelPool) {
        this.platform = platform;
        this.uiThread = uiThread;
        this.serialQueue = serialQueue;
        this.parallelPool = parallelPool;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void runOnUI(DomainTask task) {
        uiThread.execute(task::execute);
    }

    public void runSerial(DomainTask task) {
        serialQueue.execute(task::execute);
    }

    public void runParallel(DomainTask task) {
        parallelPool.execute(task::execute);
    }
}
