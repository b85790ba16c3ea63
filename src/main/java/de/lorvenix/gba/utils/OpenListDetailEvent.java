package de.lorvenix.gba.utils;

/** Opens the detail of the entry with this poi in the list component. */
public class OpenListDetailEvent {

    public final String listComponentId;
    /**
     * When passed in LoadComponentEvent args, becomes the ListComponent's selectedPoiId.
     */
    public final String poiId;

    public OpenListDetailEvent(String listComponentId, String poiId) {
        this.listComponentId = listComponentId;
        this.poiId = poiId;
    }
}
