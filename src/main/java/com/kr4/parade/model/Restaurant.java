/*
 * Holds a partner's name, description and link read as strings from its map, a missing key leaving
 * null; Serializable, so it can be put in an Intent or Bundle.
 */
package com.kr4.parade.model;

import java.io.Serializable;
import java.util.Map;

// a parade partner, from a "ShowAdvertiser" map
public class Restaurant implements Serializable {

    private String name;
    private String description;
    private String link;

    public Restaurant(Map<String, Object> map) {
        name = (String) map.get("name");
        description = (String) map.get("description");
        link = (String) map.get("link");
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }
}
