/*
 * Runs a tree of states on one Android looper. addState fills the id table and the parent map,
 * setInitialState and start enter the first chain of states, and then processMessage and
 * transitionTo move control between states. The parent map serves both as the route a refused
 * message climbs and as the way to find which states to exit and which to enter. States and the
 * initial state must be set before start, and start must run before messages arrive: until then
 * currentState is null, so every message goes unhandled.
 */
package app.state.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import app.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hierarchical state machine: states are registered under int ids, each with an optional parent.
 * A message goes to the current state first and, when refused, up through its parents.
 * Messages are handled one at a time on the machine's looper: a message given from another
 * thread (or while a message is being handled) is queued there and reported as taken.
 * transitionTo takes effect at once, so the new state is current as soon as it returns.
 */
public abstract class StateMachine {
    private final String name;
    private final Handler handler;
    /**
     * Used only by transitionTo to find a target; adding a second state under the same id replaces
     * the first.
     */
    private final SparseArray<State> states = new SparseArray<>();
    /**
     * Maps each state to its parent, null for a root; a parent that was never added has no entry,
     * so the walk up stops at it.
     */
    private final HashMap<State, State> parents = new HashMap<>();
    private State initialState = null;
    /**
     * Volatile so getCurrentState and getStateName can read it from any thread without taking the
     * lock.
     */
    private volatile State currentState = null;
    /**
     * True while a message is being dispatched, so a message sent from inside a state's handler is
     * queued instead of running nested; it is read and written only under the lock.
     */
    private boolean handling = false;

    protected StateMachine(String name, Looper looper) {
        this.name = name;
        // Every queued message comes back through processMessage, now on the looper thread with
        // handling false, so it is dispatched directly.
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                StateMachine.this.processMessage(msg);
            }
        };
    }

    public void addState(int id, State state) {
        addState(id, state, null);
    }

    /**
     * Adding the same state again overwrites its parent; the parent links must end at a root,
     * because chainOf walks them until it reaches null.
     */
    public void addState(int id, State state, State parent) {
        states.put(id, state);
        parents.put(state, parent);
    }

    public void setInitialState(State state) {
        initialState = state;
    }

    /**
     * Enters the initial state's chain from the root down.
     */
    public synchronized void start() {
        if (initialState == null) {
            logWithLevel(name + " has no initial state", 0);
            return;
        }
        // Ordered from the initial state up to its root, for example [child, parent, root]; the
        // loop runs backwards so the root's onEnter runs first.
        List<State> chain = chainOf(initialState);
        // Set before any onEnter runs, so each onEnter already sees the initial state as current.
        currentState = initialState;
        for (int i = chain.size() - 1; i >= 0; i--) {
            chain.get(i).onEnter();
        }
    }

    public State getCurrentState() {
        return currentState;
    }

    public String getStateName() {
        State state = currentState;
        return state == null ? "null" : state.getStateName();
    }

    /**
     * Exits the current chain up to the common ancestor, then enters the new one.
     */
    public synchronized void transitionTo(int id) {
        State target = states.get(id);
        if (target == null) {
            logWithLevel(name + " has no state " + id, 0);
            return;
        }
        // Example: the current state is C under P under R, and the target is D under P: from is
        // [C, P, R] and to is [D, P, R], so only C is exited and only D is entered. With no
        // current state nothing is exited, and moving to the current state exits and enters
        // nothing.
        List<State> from = currentState == null ? new ArrayList<State>() : chainOf(currentState);
        List<State> to = chainOf(target);
        // Set before the onExit and onEnter calls run, so those callbacks already see the target
        // as current.
        currentState = target;
        for (State state : from) {
            if (to.contains(state)) {
                break;
            }
            state.onExit();
        }
        for (int i = to.size() - 1; i >= 0; i--) {
            if (!from.contains(to.get(i))) {
                to.get(i).onEnter();
            }
        }
    }

    public boolean processMessage(Message msg) {
        synchronized (this) {
            // Dispatches directly only on the looper thread and only when no dispatch is running;
            // any other caller falls through and a copy is queued. The lock is held during
            // dispatch, and it is reentrant, so a state can call transitionTo from its own
            // handler.
            if (Looper.myLooper() == handler.getLooper() && !handling) {
                handling = true;
                try {
                    // The first state in the chain, starting at the current one, that returns true
                    // ends the search; when none does, the message is logged as unhandled.
                    for (State state = currentState; state != null; state = parents.get(state)) {
                        if (state.processMessage(msg)) {
                            return true;
                        }
                    }
                    logWithLevel(name + ": 0x" + Integer.toHexString(msg.what) + " not handled in "
                            + getStateName(), 1);
                    return false;
                } finally {
                    // Clears the flag even when a state throws, so later messages are not queued
                    // forever.
                    handling = false;
                }
            }
        }
        // A copy is queued and msg stays with its caller; the return value tells whether the copy
        // was queued, not whether any state took it.
        Message copy = Message.obtain();
        copy.copyFrom(msg);
        return handler.sendMessage(copy);
    }

    /**
     * Posts an empty message with the given id to this machine after ms milliseconds.
     */
    public void sendMessageDelayed(int what, long ms) {
        // The empty message comes back through handleMessage into processMessage on the looper
        // thread.
        handler.sendMessageDelayed(handler.obtainMessage(what), ms);
    }

    private List<State> chainOf(State state) {
        List<State> chain = new ArrayList<>();
        for (State s = state; s != null; s = parents.get(s)) {
            chain.add(s);
        }
        return chain;
    }

    /**
     * The state machine logs its setup errors at level 0 and unhandled messages at level 1.
     */
    protected void logWithLevel(String msg, int level) {
        LogUtil.logAt(msg, level);
    }

    protected void log(String msg) {
        LogUtil.logMisc(msg);
    }

    protected static void log(String msg, int level) {
        LogUtil.logAt(msg, level);
    }
}
