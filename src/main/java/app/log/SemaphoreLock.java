/*
 * Wraps a fair one-permit semaphore as a lock; lock keeps waiting through interruption, then
 * restores the interrupt flag.
 */
package app.log;

import java.util.concurrent.Semaphore;

public class SemaphoreLock {
    Semaphore semaphore = new Semaphore(1, true);

    public void lock() {
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            semaphore.acquireUninterruptibly();
            Thread.currentThread().interrupt();
        }
    }

    public void unlock() {
        semaphore.release();
    }
}
