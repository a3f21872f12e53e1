package GeneralFunction;

import java.util.concurrent.Semaphore;

public class BinarySemaphore {
    /**
     * One fair permit: waiting threads acquire in arrival order.
     */
    private Semaphore permit = new Semaphore(1, true);

    public void acquire(){
        try {
            // On interrupt the error is printed, the permit is still taken before returning,
            // and the thread's interrupt status is restored.
            permit.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            permit.acquireUninterruptibly();
            Thread.currentThread().interrupt();
        }
    }

    public void release(){
        permit.release();
    }
}
