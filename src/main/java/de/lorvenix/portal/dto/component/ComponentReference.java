/*
 * A serializable description of one app component with read-only getters; the nested enum gives
 * the three states a component can have.
 */
package de.lorvenix.portal.dto.component;

import java.io.Serializable;

/** A component of the app: its name, ref, type, state and menu entry. */
public class ComponentReference implements Serializable {

    public enum ComponentState {
        VISIBLE, INVISIBLE, DRAFT
    }

    private String name;
    private String ref;
    private String title;
    private String icon;
    private String iconSet;
    /**
     * Gson maps type and state by constant name, so a value the enums do not know reads as null.
     */
    private ComponentType type;
    private ComponentState state;

    public String getName() {
        return name;
    }

    public String getRef() {
        return ref;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconSet() {
        return iconSet;
    }

    public ComponentType getType() {
        return type;
    }

    public ComponentState getState() {
        return state;
    }
}
