/*
 * No instance can be made, so only StateLock.class serves as the lock.
 */
package ui_Controller.state;

/**
 * Monitor that AppSession locks on while it creates its single instance.
 */
final class StateLock {
    private StateLock() {
    }
}
