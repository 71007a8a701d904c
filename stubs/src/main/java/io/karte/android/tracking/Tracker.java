/*
 * Stands for: the KARTE Android SDK's io.karte.android.tracking.Tracker (not served by the
 * registry). Only the calls the app makes: view, track, identify. Nothing is sent anywhere; each
 * event is kept in order so that tests can read what the app tracked.
 */
package io.karte.android.tracking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {

    /** One event as the SDK would send it: its name and its values. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, ?> values) {
            this.name = name;
            this.values = values == null
                    ? Collections.<String, Object>emptyMap()
                    : Collections.unmodifiableMap(new LinkedHashMap<String, Object>(values));
        }

        @Override
        public String toString() {
            return name + values;
        }
    }

    private static final List<Event> EVENTS = new ArrayList<>();

    private Tracker() {
    }

    public static void track(String name) {
        track(name, null);
    }

    public static void track(String name, Map<String, ?> values) {
        record(new Event(name, values));
    }

    /** A screen view: the event "view" with view_name and title. */
    public static void view(String viewName, String title) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("view_name", viewName);
        values.put("title", title);
        record(new Event("view", values));
    }

    /** The user's attributes: the event "identify". */
    public static void identify(Map<String, ?> values) {
        record(new Event("identify", values));
    }

    /** The events tracked so far, oldest first. */
    public static synchronized List<Event> events() {
        return new ArrayList<>(EVENTS);
    }

    public static synchronized void clear() {
        EVENTS.clear();
    }

    private static synchronized void record(Event event) {
        EVENTS.add(event);
    }
}
