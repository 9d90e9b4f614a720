// Stand-in for an event library's queue of handlers, merged by the decompiler into TaskRunner cases 4 and 6.
package app.webview2;

import java.util.HashMap;
import java.util.LinkedList;

import event.Event;
import event.Subscriber;

public final class ClientWrapper {

    public final int capacity;
    public final HashMap<String, LinkedList<Object>> handlers = new HashMap<>();
    public final LinkedList<Event> events = new LinkedList<>();

    public ClientWrapper(int capacity) {
        this.capacity = capacity;
    }

    public static void dispatch(LinkedList handlers, Subscriber subscriber) {
        for (Object handler : handlers) {
            subscriber.onEvent(handler);
        }
    }

    public Event current() {
        return events.peek();
    }
}
