/*
 * Delivers each fired event synchronously to every registered listener, in order of registration,
 * on the firing thread.
 */
package im.getsocial.sdk.core.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each fired event to every registered listener, on the thread that fires it.
 */
public class Bus {
    private static final Bus instance = new Bus();
    /**
     * Copy-on-write means each fire iterates a snapshot, so registering during a fire is allowed
     * and the new listener misses that event.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public interface Listener {
        void onEvent(Event event);
    }

    public static Bus getInstance() {
        return instance;
    }

    public void register(Listener listener) {
        listeners.add(listener);
    }

    public void fireEvent(Event.Type type) {
        fireEvent(type, null);
    }

    public void fireEvent(Event.Type type, Object details) {
        Event event = new Event(type, details);
        for (Listener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
