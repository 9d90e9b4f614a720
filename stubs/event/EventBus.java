// Stand-in for an event library's bus. This app has no subscriber, so a posted event goes nowhere.
package event;

public final class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void post(Event event) {
    }
}
