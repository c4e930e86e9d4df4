/*
 * Collects a user's ratings for one home from a list of entries that each wrap a type and a rating
 * string under "Rating", storing each into the field for its type. Types outside 1 to 5 are
 * ignored, a type absent from the data leaves its field at 0, and a repeated type keeps the last
 * value read.
 */
package com.kr4.parade.model;

import java.util.List;
import java.util.Map;

// a user's ratings of a home, from the getRatings data
// rating types: 1 exterior, 2 interior, 3 kitchen, 4 bedrooms, 5 bathrooms
public class HomeRating {

    private int exterior;
    private int interior;
    private int kitchen;
    private int bedrooms;
    private int bathrooms;

    public HomeRating(List<Map<String, Object>> ratingData) {
        for (Map<String, Object> entry : ratingData) {
            Map<String, Object> map = (Map<String, Object>) entry.get("Rating");
            // Both values arrive as strings; a null or non-numeric one throws
            // NumberFormatException and aborts the whole constructor.
            int rating = Integer.parseInt((String) map.get("rating"));
            switch (Integer.parseInt((String) map.get("type"))) {
                case 1: exterior = rating; break;
                case 2: interior = rating; break;
                case 3: kitchen = rating; break;
                case 4: bedrooms = rating; break;
                case 5: bathrooms = rating; break;
            }
        }
    }

    public int getExterior() {
        return exterior;
    }

    public void setExterior(int exterior) {
        this.exterior = exterior;
    }

    public int getInterior() {
        return interior;
    }

    public void setInterior(int interior) {
        this.interior = interior;
    }

    public int getKitchen() {
        return kitchen;
    }

    public void setKitchen(int kitchen) {
        this.kitchen = kitchen;
    }

    public int getBedrooms() {
        return bedrooms;
    }

    public void setBedrooms(int bedrooms) {
        this.bedrooms = bedrooms;
    }

    public int getBathrooms() {
        return bathrooms;
    }

    public void setBathrooms(int bathrooms) {
        this.bathrooms = bathrooms;
    }
}
