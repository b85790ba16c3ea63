package de.lorvenix.portal.dto.component;

import java.util.List;

import de.lorvenix.portal.dto.ListEntry;

/** A list component; selectedPoiId names the entry whose detail is asked for. */
public class ListComponent {

    private List<ListEntry> entries;
    /**
     * ComponentLoader sets it from an OpenListDetailEvent arg after writing the component to
     * Paper.
     */
    private String selectedPoiId;

    public List<ListEntry> getEntries() {
        return entries;
    }

    public String getSelectedPoiId() {
        return selectedPoiId;
    }

    public void setSelectedPoiId(String selectedPoiId) {
        this.selectedPoiId = selectedPoiId;
    }
}
