/*
 * Turns one home entry of the parade data into a model whose plain fields are read in the
 * constructor, while the builder, photos, contractors, comments and rating are attached afterwards
 * through setters and setCommentsFromData. Derived getters pick a display image, build full photo
 * paths by prefixing a server URL, fall back from name to builder name, and turn price, bedroom
 * and bathroom text into numbers with fallbacks. Until those setters run, photos is empty and the
 * other attached parts are null.
 */
package com.kr4.parade.model;

import com.kr4.kr4lib.utils.KR4Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

// a home of a parade (or a builder home), created from the "Home" map of the parade data
public class Home {

    private int index; // 1-based position in the parade
    private String homeID;
    private String paradeID;
    private String homeNumber;
    private String name;
    private String address1;
    private String city;
    private String state;
    private String zip;
    private Double latitude;
    private Double longitude;
    private String price;
    private String priceRange;
    private String size;
    private String bedroomText;
    private String bathroomText;
    private String hours;
    private String description;
    private List<String> highlights;
    private boolean makeAWish;
    private boolean forSale;

    private Builder builder;
    private List<Photo> photos = new ArrayList<Photo>();
    private ArrayList<Builder> contractors;
    private List<Comment> comments;
    private HomeRating homeRating;

    /**
     * Latitude and longitude must already be Double in the map; a string or Integer value throws
     * ClassCastException, while a missing key gives null.
     */
    public Home(Map<String, Object> map, int index) {
        this.index = index;
        homeID = (String) map.get("id");
        paradeID = (String) map.get("show_id");
        homeNumber = (String) map.get("number");
        name = (String) map.get("name");
        address1 = (String) map.get("address1");
        city = (String) map.get("city");
        state = (String) map.get("state");
        zip = (String) map.get("zip");
        latitude = (Double) map.get("latitude");
        longitude = (Double) map.get("longitude");
        price = (String) map.get("price");
        priceRange = (String) map.get("price_range");
        size = (String) map.get("size");
        bedroomText = (String) map.get("bedrooms");
        bathroomText = (String) map.get("bathrooms");
        hours = (String) map.get("hours");
        description = (String) map.get("description");

        // highlights come as one text, an item a line
        String highlightText = (String) map.get("highlights");
        if (highlightText != null && highlightText.trim().length() > 0) {
            // Arrays.asList gives a fixed-size list; "a\nb" becomes ["a", "b"], and blank lines
            // inside the text stay as empty items. With no text or blank text, highlights stays
            // null.
            highlights = Arrays.asList(highlightText.split("\n"));
        }
        // Boolean.TRUE.equals is false for null, a missing key or a non-Boolean value such as the
        // string "true".
        makeAWish = Boolean.TRUE.equals(map.get("make_a_wish"));
        forSale = Boolean.TRUE.equals(map.get("for_sale"));
    }

    // the featured photo, or the first one; null when the home has no photos
    public String getImagePath() {
        // The first featured photo wins if several are flagged.
        for (Photo photo : photos) {
            if (photo.isFeatured()) {
                return photo.getImagePath();
            }
        }
        return photos.size() > 0 ? photos.get(0).getImagePath() : null;
    }

    public ArrayList<String> getImagePaths(String serverURL) {
        ArrayList<String> paths = new ArrayList<String>();
        for (Photo photo : photos) {
            // The server URL is joined to each photo path as is, with no separator added.
            paths.add(serverURL + photo.getImagePath());
        }
        return paths;
    }

    public void setCommentsFromData(List<Map<String, Object>> commentData) {
        comments = new ArrayList<Comment>();
        for (Map<String, Object> entry : commentData) {
            // Each entry wraps its fields under the "Comment" key; calling again replaces the
            // previous list rather than adding to it.
            comments.add(new Comment((Map<String, Object>) entry.get("Comment")));
        }
    }

    public String getNameOrBuilder() {
        if (name != null && name.trim().length() > 0) {
            return name;
        }
        // Falls back to the builder only when name is null or whitespace; setBuilder must have run
        // first, or this throws NullPointerException.
        return builder.getName();
    }

    // the price as money when it is a number, the text as it is otherwise
    public String getFormattedPrice() {
        try {
            // E.g. "250000" goes through KR4Utils.formatDoubleAsCurrency, while "Call for price"
            // or a null price throws inside Double.valueOf and is returned unchanged.
            return KR4Utils.formatDoubleAsCurrency(Double.valueOf(price));
        } catch (Exception numberParsingException) {
            return price;
        }
    }

    // a count that can't be parsed counts as 0
    public int getBedrooms() {
        try {
            // Trimmed first, so " 3 " gives 3, but "3.5" or "3+" gives 0, as does null.
            return Integer.parseInt(bedroomText.trim());
        } catch (Exception numberParsingException) {
            return 0;
        }
    }

    public double getBathrooms() {
        try {
            // Fractional counts are kept, so "2.5" gives 2.5; null or non-numeric text gives 0.
            return Double.parseDouble(bathroomText.trim());
        } catch (Exception numberParsingException) {
            return 0;
        }
    }

    public int getIndex() {
        return index;
    }

    public String getHomeID() {
        return homeID;
    }

    public String getParadeID() {
        return paradeID;
    }

    public String getHomeNumber() {
        return homeNumber;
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

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public String getSize() {
        return size;
    }

    public String getBedroomText() {
        return bedroomText;
    }

    public String getBathroomText() {
        return bathroomText;
    }

    public String getHours() {
        return hours;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getHighlights() {
        return highlights;
    }

    public boolean isMakeAWish() {
        return makeAWish;
    }

    public boolean isForSale() {
        return forSale;
    }

    public Builder getBuilder() {
        return builder;
    }

    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public ArrayList<Builder> getContractors() {
        return contractors;
    }

    public void setContractors(ArrayList<Builder> contractors) {
        this.contractors = contractors;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public HomeRating getHomeRating() {
        return homeRating;
    }

    public void setHomeRating(HomeRating homeRating) {
        this.homeRating = homeRating;
    }
}
