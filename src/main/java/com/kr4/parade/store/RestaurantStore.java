/*
 * Keeps restaurants grouped under string keys in one shared instance, loading them from a JSON
 * file through FileUtil when that instance is first requested. Reads return one flat list built by
 * walking the keys in sorted order. The whole map can be written back to the same file.
 */
package com.kr4.parade.store;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.kr4.kr4lib.utils.FileUtil;
import com.kr4.parade.model.Restaurant;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RestaurantStore {

    /**
     * Created lazily by getInstance. The Context from the first call is the one kept.
     */
    public static RestaurantStore instance;
    public static final String RESTAURANTS_FILENAME = "hba_restaurants.json";
    private Context context;

    private Map<String,List<Restaurant>> restaurantMap;

    /**
     * Only the first call builds the store and reads the file. Later calls return that same object
     * and ignore their Context argument.
     */
    public static RestaurantStore getInstance(Context context) {
        if (instance == null) {
            instance = new RestaurantStore(context);
        }
        return instance;
    }

    private RestaurantStore(Context context) {
        this.context = context;
        loadRestaurantMap(context);
    }

    private void loadRestaurantMap(Context context) {
        Log.i("HOLLIS", "LOADING RESTAURANT MAP");
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can build a
        // HashMap of Restaurant lists instead of untyped maps.
        Type type = new TypeToken<HashMap<String,List<Restaurant>>>(){}.getType();
        Object obj = null;
        try {
            obj = FileUtil.readJsonObjectFromDisk(RESTAURANTS_FILENAME, context, type);
            // A failed read, or a result that is not a HashMap, throws into the catch and leaves
            // the map null.
            restaurantMap = (HashMap<String, List<Restaurant>>) obj;
        } catch (Exception e) {
            Log.i("NOTESTORE", "Unable to load saved notes from disk");
        }


        // Falling back to an empty map means getAllRestaurants returns an empty list instead of
        // failing when nothing was loaded.
        if (restaurantMap == null) {
            Log.i("HOLLIS", "RESTAURANT MAP IS NULL");
            restaurantMap = new HashMap<>();
        } else {
            Log.i("HOLLIS", "RESTAURANT MAP IS NOT NULL");
        }
    }

    /**
     * For example, keys "b"→[r3] and "a"→[r1,r2] give [r1,r2,r3]. Every stored list must be
     * non-null, because addAll throws on null.
     */
    public List<Restaurant> getAllRestaurants() {
        List<Restaurant> result = new ArrayList<>();
        for (String key : getSortedRestaurantKeys()) {
            List<Restaurant> restaurants = restaurantMap.get(key);
            result.addAll(restaurants);
        }
        return result;
    }

    private List<String> getSortedRestaurantKeys() {
        List<String> keys = new ArrayList<>();
        Iterator<String> keyIterator = restaurantMap.keySet().iterator();
        while (keyIterator.hasNext()) {
            keys.add(keyIterator.next());
        }
        // Uses natural String order, which is case-sensitive, so "Z" sorts before "a".
        Collections.sort(keys);
        return keys;
    }

    /**
     * Saves the entire map under the file name the loader reads.
     */
    private void writeRestaurantToDisk() {
        FileUtil.writeJsonObjectToDisk(RESTAURANTS_FILENAME, context, restaurantMap);
    }

}
