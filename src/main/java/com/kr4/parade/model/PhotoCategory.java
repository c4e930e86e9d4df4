/*
 * Keeps a gallery category's id and name from its map and accumulates Photo objects from one or
 * more batches of photo entries, each wrapped under "Photo". getImagePaths turns them into full
 * paths by prefixing a server URL.
 */
package com.kr4.parade.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// a category of the photo gallery; its photos are loaded with getPhotos
public class PhotoCategory {

    private String id;
    private String name;
    private List<Photo> photos = new ArrayList<Photo>();

    public PhotoCategory(Map<String, Object> map) {
        id = (String) map.get("id");
        name = (String) map.get("name");
    }

    public void addPhotoData(List<Map<String, Object>> photoData) {
        // Appends rather than replaces, so passing the same data twice duplicates the photos.
        for (Map<String, Object> entry : photoData) {
            photos.add(new Photo((Map<String, Object>) entry.get("Photo")));
        }
    }

    public List<String> getImagePaths(String serverURL) {
        List<String> paths = new ArrayList<String>();
        for (Photo photo : photos) {
            paths.add(serverURL + photo.getImagePath());
        }
        return paths;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
