/*
 * Holds this device's component references and admin flag, with a linear lookup of a reference by
 * name.
 */
package de.lorvenix.portal.dto;

import java.io.Serializable;
import java.util.List;

import de.lorvenix.portal.dto.component.ComponentReference;

/** What this device may show: the components with their refs and states. */
public class DeviceInfo implements Serializable {

    private List<ComponentReference> components;
    private boolean adminDevice;

    public List<ComponentReference> getComponents() {
        return components;
    }

    public ComponentReference getComponentRefByName(String name) {
        // Returns the first match, or null. A null list, or a component with a null name, makes
        // this throw.
        for (ComponentReference component : components) {
            if (component.getName().equals(name)) {
                return component;
            }
        }
        return null;
    }

    public boolean isAdminDevice() {
        return adminDevice;
    }
}
