/*
 * Holds a builder's or contractor's contact and profile fields copied from a server map whose keys
 * match the field names; it is Serializable, so it can be put in an Intent or Bundle extra.
 */
package com.kr4.parade.model;

import java.io.Serializable;
import java.util.Map;

// a builder (association member) or a contractor of a home
public class Builder implements Serializable {

    private String name;
    private String address1;
    private String city;
    private String state;
    private String zip;
    private String phone;
    private String email;
    private String website;
    private String description;
    private String logo;

    /**
     * Each value is cast to String; a missing key leaves the field null, and a non-string value
     * throws ClassCastException.
     */
    public Builder(Map<String, Object> map) {
        name = (String) map.get("name");
        address1 = (String) map.get("address1");
        city = (String) map.get("city");
        state = (String) map.get("state");
        zip = (String) map.get("zip");
        phone = (String) map.get("phone");
        email = (String) map.get("email");
        website = (String) map.get("website");
        description = (String) map.get("description");
        logo = (String) map.get("logo");
    }

    // null when the builder has no logo
    public String getImagePath() {
        // A logo of "x.png" gives "attachments/logos/x.png", a relative path with no server
        // prefix.
        return (logo == null) ? null : String.format("attachments/logos/%s", logo);
    }

    public String getName() {
        return name;
    }

    public String getAddress1() {
        return address1;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getDescription() {
        return description;
    }
}
