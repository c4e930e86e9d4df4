/*
 * Keeps sponsors grouped under string keys in a single shared store that is filled from a JSON
 * file on first use. Callers get every sponsor in one list, ordered by key. The map can be saved
 * back to that file.
 */
package com.kr4.parade.store;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.kr4.kr4lib.utils.FileUtil;
import com.kr4.parade.model.Sponsor;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SponsorStore {

    /**
     * Set on the first getInstance call and reused after that.
     */
    public static SponsorStore instance;
    public static final String SPONSORS_FILENAME = "hba_sponsors.json";
    private Context context;

    private Map<String,List<Sponsor>> sponsorMap;

    /**
     * Later calls get the existing store, still tied to the Context passed first.
     */
    public static SponsorStore getInstance(Context context) {
        if (instance == null) {
            instance = new SponsorStore(context);
        }
        return instance;
    }

    private SponsorStore(Context context) {
        this.context = context;
        loadSponsorMap(context);
    }

    private void loadSponsorMap(Context context) {
        // Gives the reader the concrete generic map type so the values come back as Sponsor lists.
        Type type = new TypeToken<HashMap<String,List<Sponsor>>>(){}.getType();
        Object obj = null;
        try {
            obj = FileUtil.readJsonObjectFromDisk(SPONSORS_FILENAME, context, type);
            // Any exception, including a failed cast, skips the assignment and leaves sponsorMap
            // null.
            sponsorMap = (HashMap<String, List<Sponsor>>) obj;
        } catch (Exception e) {
            Log.i("SPONSORSTORE", "Unable to load saved notes from disk");
        }


        // An empty map lets every read path work when no saved data exists.
        if (sponsorMap == null) {
            sponsorMap = new HashMap<>();
        }
    }

    /**
     * Groups appear in ascending key order, with each group's list kept in its stored order. A
     * null list under a key makes addAll throw.
     */
    public List<Sponsor> getAllSponsors() {
        List<Sponsor> result = new ArrayList<>();
        for (String key : getSortedSponsorKeys()) {
            List<Sponsor> sponsors = sponsorMap.get(key);
            result.addAll(sponsors);
        }
        return result;
    }

    private List<String> getSortedSponsorKeys() {
        List<String> keys = new ArrayList<>();
        Iterator<String> keyIterator = sponsorMap.keySet().iterator();
        while (keyIterator.hasNext()) {
            keys.add(keyIterator.next());
        }
        // Sorting a copy of the keys leaves the map itself unchanged.
        Collections.sort(keys);
        return keys;
    }

    /**
     * Writes the complete map, replacing what the next load will read.
     */
    private void writeSponsorsToDisk() {
        FileUtil.writeJsonObjectToDisk(SPONSORS_FILENAME, context, sponsorMap);
    }

}
