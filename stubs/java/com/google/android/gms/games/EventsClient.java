// Stand-in for Play Games events (not available): counts in memory, loaded in event id order.
// The console's events (the app's won and lost events) start at 0.
package com.google.android.gms.games;

import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EventsClient {
    private static final Map<String, Long> counts = new TreeMap<>();

    static {
        counts.put("event_1_won", 0L);
        counts.put("event_2_lost", 0L);
    }

    EventsClient() {
    }

    public synchronized void increment(String eventId, int amount) {
        counts.merge(eventId, (long) amount, Long::sum);
    }

    public synchronized Task<AnnotatedData<EventBuffer>> load(boolean forceReload) {
        List<Event> events = new ArrayList<>();
        for (Map.Entry<String, Long> e : counts.entrySet()) events.add(new Event(e.getKey(), e.getValue()));
        return new Task<>(new AnnotatedData<>(new EventBuffer(events)), null);
    }
}
