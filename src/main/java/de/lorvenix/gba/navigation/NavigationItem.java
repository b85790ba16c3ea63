/*
 * Holds one drawer entry. Its ref, name, icon, icon set, icon name, title and position are fixed
 * at construction. The fragment class, admin flag and component state can be changed later by
 * callers.
 */
package de.lorvenix.gba.navigation;

import android.graphics.drawable.Drawable;

import de.lorvenix.portal.dto.component.ComponentReference;

/** An entry of the navigation drawer; its position is its menu item's id. */
public class NavigationItem {

    private final String ref;
    private final String name;
    private final Drawable icon;
    private final String iconSet;
    private final String iconName;
    private final String title;
    private final int position;
    /**
     * The only private field that is not final; it stays null until setFragmentClazz assigns it.
     */
    private Class<?> fragmentClazz;

    /**
     * These two are public and mutable, unlike the final fields, and start as false and null.
     */
    public boolean adminItem;
    public ComponentReference.ComponentState state;

    public NavigationItem(String ref, String name, Drawable icon, String iconSet, String iconName, String title, int position) {
        this.ref = ref;
        this.name = name;
        this.icon = icon;
        this.iconSet = iconSet;
        this.iconName = iconName;
        this.title = title;
        this.position = position;
    }

    public String getRef() {
        return ref;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getIconSet() {
        return iconSet;
    }

    public String getIconName() {
        return iconName;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public Class<?> getFragmentClazz() {
        return fragmentClazz;
    }

    public void setFragmentClazz(Class<?> fragmentClazz) {
        this.fragmentClazz = fragmentClazz;
    }
}
