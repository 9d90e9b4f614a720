/*
 * Carries an int id as an event object, fixed at construction.
 */
package app.webview2;

import event.Event;

// An event posted on the bus; nothing is sent anywhere
public final class AnalyticsEvent extends Event {

    public final int id;

    public AnalyticsEvent(int id) {
        this.id = id;
    }
}
