package de.lorvenix.gba.event;

import java.util.ArrayList;
import java.util.List;

/** Asks for a component of the given type and id; the answer comes back on the bus. */
public class LoadComponentEvent {

    public final Class<?> type;
    public final String id;
    public final boolean reload;
    /**
     * Starts empty and stays mutable; callers add a trigger type or an OpenListDetailEvent before
     * posting.
     */
    public List<Object> args = new ArrayList<>();

    public LoadComponentEvent(Class<?> type, String id) {
        // Without reload, a cached copy is used when there is one.
        this(type, id, false);
    }

    public LoadComponentEvent(Class<?> type, String id, boolean reload) {
        this.type = type;
        this.id = id;
        this.reload = reload;
    }
}
