/*
 * A serializable entry with a poi id and title, sent as an intent extra.
 */
package de.lorvenix.portal.dto;

import java.io.Serializable;

public class ListEntry implements Serializable {

    private String poiId;
    private String title;

    public String getPoiId() {
        return poiId;
    }

    public String getTitle() {
        return title;
    }
}
