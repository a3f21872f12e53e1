package GeneralFunction;

import java.util.concurrent.Semaphore;

public class BinarySemaphore {
    /**
     * One fair permit: waiting threads acquire in arrival order.
     */
    private Semaphore permit = new Semaphore(1, true);

    public void acquire(){
        try {
            // On interrupt the error is only printed and the caller goes on without holding the
            // permit, so a later release() adds an extra permit.
            permit.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void release(){
        permit.release();
    }
}
