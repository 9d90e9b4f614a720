// Stand-in for an event library's event type.
package event;

public class Event {
}
