package de.lorvenix.portal.dto;

import java.io.Serializable;
import java.util.List;

import de.lorvenix.portal.dto.component.ComponentReference;

/** The app as the app builder specifies it: its colours and its components. */
public class ProjectSpecification implements Serializable {

    /**
     * Its field types are serializable too, since the whole spec travels as the "projectSpec"
     * extra.
     */
    private AppColor appColor;
    private List<ComponentReference> components;

    public AppColor getAppColor() {
        return appColor;
    }

    public List<ComponentReference> getComponents() {
        return components;
    }
}
