/*
 * Static wrappers that send subscriber registration, unregistration and event posting to the
 * default greenrobot EventBus instance.
 */
package GeneralFunction.event;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus Helper class
 *
 */
public class EventBusHelper {

    public static void register2(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister2(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post2(Object event) {
        EventBus.getDefault().post(event);
    }
}
