package de.lorvenix.gba.event;

/** Opens the component of this name. */
public class SelectComponentEvent {

    public final String componentId;

    /**
     * Null when the portal's activator answer leaves out componentId.
     */
    public SelectComponentEvent(String componentId) {
        this.componentId = componentId;
    }
}
