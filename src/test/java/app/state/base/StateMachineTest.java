/*
 * Exercises StateMachine's state hierarchy, transitions and message dispatch, using Node states
 * that record everything in a shared synchronized log. setUp builds root, with children a and b
 * and grandchild c under b, starts in a, and runs the machine on its own HandlerThread. Tests
 * compare the log with the expected order. await polls the log's size because some handling
 * happens on the looper thread rather than the test thread.
 */
package app.state.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.HandlerThread;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StateMachineTest {
    /**
     * Synchronized because Nodes append from the looper thread while the test thread reads and
     * clears the list.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private HandlerThread thread;
    private Machine machine;
    private Node root, a, b, c;

    /** Handles only the ids it is given; logs enter, exit and every message it sees. */
    private class Node implements State {
        final String name;
        final int[] handles;
        Node(String name, int... handles) { this.name = name; this.handles = handles; }
        public void onEnter() { log.add("enter " + name); }
        public void onExit() { log.add("exit " + name); }
        public String getStateName() { return name; }
        /**
         * Logs and returns true only when msg.what is one of handles. Returning false leaves the
         * message for the state's parent, as refusedMessageGoesUpThroughTheParents checks.
         */
        public boolean processMessage(Message msg) {
            for (int id : handles) {
                if (id == msg.what) {
                    log.add(name + " " + msg.what);
                    return true;
                }
            }
            return false;
        }
    }

    private static class Machine extends StateMachine {
        Machine(HandlerThread t) { super("test", t.getLooper()); }
    }

    @Before
    public void setUp() {
        thread = new HandlerThread("machine");
        thread.start();
        machine = new Machine(thread);
        root = new Node("root", 1);
        a = new Node("a", 2);
        b = new Node("b", 3);
        c = new Node("c", 4);
        // addState takes an id, the state and an optional parent: root is 1, a and b sit under
        // root, and c sits under b. transitionTo takes these ids.
        machine.addState(1, root);
        machine.addState(2, a, root);
        machine.addState(3, b, root);
        machine.addState(4, c, b);
        machine.setInitialState(a);
        // Starting enters root and then a, so every log begins with enter root, enter a.
        machine.start();
    }

    /**
     * Waits up to 200 × 10 ms = 2 s for the log to reach size entries. On timeout it returns
     * quietly, leaving the failure to the next assertion.
     */
    private void await(int size) throws InterruptedException {
        for (int i = 0; i < 200 && log.size() < size; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void transitionExitsAndEntersUpToTheCommonAncestorAndTakesEffectAtOnce() {
        // The current state is already c when transitionTo returns. Going from a to c exits a and
        // enters b, then c, while root, their common ancestor, is neither exited nor re-entered.
        machine.transitionTo(4);
        assertSame(c, machine.getCurrentState());
        // 99 is not a registered id, so the state stays c and nothing is logged.
        machine.transitionTo(99);
        assertSame(c, machine.getCurrentState());
        // Going from c to its parent b only exits c; b stays entered and is not logged again.
        machine.transitionTo(3);
        assertEquals(java.util.Arrays.asList("enter root", "enter a", "exit a", "enter b", "enter c",
                "exit c"), log);
    }

    @Test
    public void refusedMessageGoesUpThroughTheParents() throws Exception {
        machine.transitionTo(4);
        log.clear();
        // From c, message 1 is refused by c and b and handled by root, and 3 is handled by b.
        // Message 2 is handled by no one, because a is not on c's parent chain.
        machine.processMessage(Message.obtain(null, 1));
        machine.processMessage(Message.obtain(null, 3));
        machine.processMessage(Message.obtain(null, 2));
        // Nothing for 4 appears until ShadowSystemClock.advanceBy moves the clock those 10 ms,
        // which is why the log is first awaited at size 2.
        machine.sendMessageDelayed(4, 10);
        await(2);
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        await(3);
        assertEquals(java.util.Arrays.asList("root 1", "b 3", "c 4"), log);
    }

    @Test
    public void messagesAreHandledOneAtATimeOnTheLooper() throws Exception {
        final CountDownLatch handled = new CountDownLatch(1);
        final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());
        // d handles every message and records the thread it runs on; it is added under root after
        // the machine has started.
        machine.addState(5, new Node("d") {
            @Override
            public boolean processMessage(Message msg) {
                threads.add(Thread.currentThread());
                log.add("begin " + msg.what);
                if (msg.what == 7) {
                    // sent while a message is being handled: queued, not run inside this one
                    assertTrue(machine.processMessage(Message.obtain(null, 8)));
                }
                log.add("end " + msg.what);
                if (msg.what == 8) {
                    handled.countDown();
                }
                return true;
            }
        }, root);
        machine.transitionTo(5);
        log.clear();
        // 8 is queued from inside the handling of 7, so the log must show 7 ending before 8
        // begins. The latch counts down only when 8 is handled.
        assertTrue(machine.processMessage(Message.obtain(null, 7)));
        assertTrue(handled.await(2, TimeUnit.SECONDS));
        assertEquals(java.util.Arrays.asList("begin 7", "end 7", "begin 8", "end 8"), log);
        // Both messages ran on the HandlerThread and never on the test thread.
        assertSame(thread, threads.get(0));
        assertSame(thread, threads.get(1));
        assertFalse(threads.contains(Thread.currentThread()));
    }
}
