package de.lorvenix.portal.dto;

/** An iBeacon of the app, known to the portal by its id. */
public class Beacon {

    /**
     * Gson fills these by field name; absent numbers stay 0 and absent strings null.
     */
    private String id;
    private String uuid;
    private int majorVersion;
    private int minorVersion;

    public String getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }
}
