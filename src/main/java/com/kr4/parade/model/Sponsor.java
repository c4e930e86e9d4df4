/*
 * Holds a sponsor's name, description, link and logo file name from its map and builds the logo's
 * relative path on request; Serializable for use in Intent or Bundle extras.
 */
package com.kr4.parade.model;

import java.io.Serializable;
import java.util.Map;

// a parade sponsor, from a "ShowAdvertiser" map
public class Sponsor implements Serializable {

    private String name;
    private String description;
    private String link;
    private String logo;

    public Sponsor(Map<String, Object> map) {
        name = (String) map.get("name");
        description = (String) map.get("description");
        link = (String) map.get("link");
        logo = (String) map.get("logo");
    }

    // null when the sponsor has no logo
    public String getImagePath() {
        // E.g. logo "s.png" gives "attachments/logos/s.png".
        return (logo == null) ? null : String.format("attachments/logos/%s", logo);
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
