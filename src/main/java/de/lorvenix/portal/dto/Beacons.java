package de.lorvenix.portal.dto;

import java.util.HashMap;
import java.util.Map;

/** The beacon config: beacons by id, and their ids by "UUID/major/minor". */
public class Beacons {

    public Map<String, Beacon> map = new HashMap<>();
    /**
     * A key looks like "<uuid>/1/2" for major 1 and minor 2; each value is a key of map.
     */
    public Map<String, String> extId2intIdMap = new HashMap<>();
}
