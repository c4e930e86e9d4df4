/*
 * Tests the rules of the data store, location store, sponsor store and ParadeInfo directly, fed
 * with the sample parade's pullData answer or small hand-built maps. Covered are how the active
 * flag reads in each type, merging the main parade into its listed parade, finding homes by
 * location within the parade distance, choosing the selected event, when fresh parade data is
 * needed, skipping broken homes, keeping only accurate fixes, and reloading saved sponsors. The
 * static helpers also build maps and data for DashboardTest.
 */
package com.kr4.parade;

import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kr4.hbaserver.ParadeServer;
import com.kr4.kr4lib.utils.FileUtil;
import com.kr4.parade.activities.DashboardActivity;
import com.kr4.parade.activities.MainActivity;
import com.kr4.parade.model.Home;
import com.kr4.parade.model.ParadeInfo;
import com.kr4.parade.model.Sponsor;
import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.store.HBALocationStore;
import com.kr4.parade.store.SponsorStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules of the stores and ParadeInfo the jobs rest on, fed with the sample parade or small maps. */
public class DataStoreTest extends ParadeTestCase {

    /** The sample parade's pullData answer, as Gson gives it to the app. */
    static Map<String, Object> sample() throws IOException {
        // Reads the sample parade JSON from the server's resources as UTF-8 text.
        String json = new String(ParadeServer.class.getResourceAsStream("sample_parade.json").readAllBytes(), StandardCharsets.UTF_8);
        // Gson turns every JSON number into a Double, so the maps hold numbers as the app receives
        // them.
        Map<String, Object> all = new Gson().fromJson(json, new TypeToken<Map<String, Object>>(){}.getType());
        // Only the pullData member is the app's data.
        return (Map<String, Object>) all.get("pullData");
    }

    static Map<String, Object> info(Map<String, Object> data) {
        return (Map<String, Object>) data.get("parade_info");
    }

    /**
     * Keys sit at even indexes and values at the following odd ones; an odd-length array throws
     * ArrayIndexOutOfBoundsException, and LinkedHashMap keeps insertion order.
     */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static HBADataStore store(Map<String, Object> data) {
        // The store is a shared instance, so each call replaces the data every later caller sees.
        HBADataStore store = HBADataStore.getInstance(RuntimeEnvironment.getApplication());
        store.setData(data);
        return store;
    }

    static Location at(double latitude, double longitude, float accuracy) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        return location;
    }

    static String id(Home home) {
        // Null-safe, so a missing home compares as null.
        return home == null ? null : home.getHomeID();
    }

    @Test
    public void setDataReadsActiveInEveryTypeAndMergesTheMainParadeIntoItsListedParade() throws Exception {
        // Active as text, as a number and as a boolean, each with its expected result.
        Object[][] activeCases = {{"1", true}, {"0", false}, {1.0, true}, {0.0, false}, {true, true}, {false, false}};
        for (Object[] active : activeCases) {
            Map<String, Object> data = sample();
            info(data).put("active", active[0]);
            // The message names the case that failed by its input value.
            assertEquals(active[0].toString(), active[1], store(data).isParadeActive());
        }
        // The store still holds the last case's data, whose active value was false.
        HBADataStore store = HBADataStore.getInstance();
        assertTrue(store.isCheckinRequired());
        assertEquals("MAIN_EVENT", store.getMainEvent().getParadeID()); // no listed parade has the homes' show id 12

        Map<String, Object> data = sample();
        ((List<Object>) data.get("parades")).add(map("Show", map("id", "12", "name", "2025 Parade of Homes")));
        store.setData(data);
        ParadeInfo main = store.getMainEvent();
        // The main event is the listed parade object itself, second in the list after the sample's
        // own parade.
        assertSame(store.getParadeList().get(1), main);
        assertEquals("2025 Parade of Homes", main.getName());
        // The merged event keeps the main parade's homes, builders and ad settings.
        assertEquals(6, main.getHomes().size());
        assertEquals(3, main.getBuilders().size());
        assertEquals(3, (int) main.getAdFrequency()); // the home list reads these from the main event
        assertTrue(main.getHasAds());
        assertEquals("https://tickets.parade.example/slc2025", main.getTicketURL());
    }

    @Test
    public void findHomeByLocationNeedsAGoodFixWithinTheParadeDistance() throws Exception {
        // 0.25 miles times 1609.34 m per mile is about 402 m.
        HBADataStore store = store(sample()); // distance "0.25" miles: about 402 m
        store.selectMainEvent();
        // Same spot as home 101, but the 200 m accuracy is above the 150 m limit.
        assertNull(store.findHomeByLocation(at(40.6689, -111.8246, 200))); // at The Aspen, but accuracy worse than 150 m
        assertEquals("101", id(store.findHomeByLocation(at(40.6689, -111.8246, 10))));
        // About 330 m is within 402 m, so home 101 is found; 445 m is beyond it.
        assertEquals("101", id(store.findHomeByLocation(at(40.6719, -111.8246, 10)))); // about 330 m away
        assertNull(store.findHomeByLocation(at(40.6729, -111.8246, 10))); // about 445 m away

        Map<String, Object> data = sample();
        // Ten miles, about 16 km, puts several homes in reach.
        info(data).put("distance", "10");
        store.setData(data);
        store.selectMainEvent();
        // The Aspen 6.4 km, The Cedar 3.3 km: the nearest in reach, not the first
        assertEquals("103", id(store.findHomeByLocation(at(40.668, -111.90, 10))));
    }

    @Test
    public void findNearestHomeTakesBuilderHomesFirstThenTheParadesHomes() throws Exception {
        HBADataStore store = store(sample());
        // At parade home 101 the answer is still builder home 201, since builder homes are
        // searched first.
        assertEquals("201", id(store.findNearestHome(at(40.6689, -111.8246, 10)))); // standing at parade home 101

        Map<String, Object> data = sample();
        // With no builder homes the parade's homes are searched.
        data.put("homes", new ArrayList<Object>());
        store.setData(data);
        assertEquals("101", id(store.findNearestHome(at(40.6689, -111.8246, 10))));
        assertEquals("106", id(store.findNearestHome(at(40.78, -111.87, 10))));

        data = sample();
        data.put("homes", new ArrayList<Object>());
        // With neither list holding homes nothing is found.
        data.put("parade", new ArrayList<Object>());
        store.setData(data);
        assertNull(store.findNearestHome(at(40.6689, -111.8246, 10)));
    }

    @Test
    public void selectEventTakesBuilderEventAListedParadeOrFallsBackToTheMainEvent() throws Exception {
        HBADataStore store = store(sample());
        // An unknown id gives back the main event.
        assertSame(store.getMainEvent(), store.selectEvent("99"));

        // Id "-1" selects the builder event, holding builder homes 201 and 202 and the three
        // builders.
        ParadeInfo builderEvent = store.selectEvent("-1");
        assertEquals("-1", builderEvent.getParadeID());
        assertEquals(Arrays.asList("201", "202"), Arrays.asList(id(builderEvent.getHomes().get(0)), id(builderEvent.getHomes().get(1))));
        assertEquals(3, builderEvent.getBuilders().size());
        assertSame(builderEvent, store.getSelectedEvent());

        // Id 11 selects the listed 2024 parade.
        assertEquals("2024 Salt Lake Parade of Homes", store.selectEvent("11").getName());
        assertSame(store.getMainEvent(), store.selectEvent("99")); // unknown id after an archive: back to the main event
    }

    @Test
    public void needsParadeDataAfterARecentErrorOrWhenTheDataIsStale() throws Exception {
        HBADataStore store = store(sample());
        // Freshly set data with no error needs no reload.
        assertFalse(store.needsParadeData());

        // A recent error asks for new data.
        store.setLastErrorTime(System.currentTimeMillis());
        assertTrue(store.needsParadeData());
        // the dashboard sends the user back to the loader and finishes (Android then skips its onStart and onResume)
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).create().get();
        assertEquals(MainActivity.class.getName(), started(dashboard).getComponent().getClassName());
        assertTrue(dashboard.isFinishing());

        // An error 11 minutes old (660,000 ms) no longer asks for data.
        store.setLastErrorTime(System.currentTimeMillis() - 11 * 60 * 1000);
        assertFalse(store.needsParadeData());

        Map<String, Object> data = sample();
        // A load time two hours old (7,200,000 ms), stored as a double as Gson would, makes the
        // data stale.
        data.put("paradeLoadTime", (double) (System.currentTimeMillis() - 2 * 60 * 60 * 1000));
        store.setData(data);
        assertTrue(store.needsParadeData());
    }

    @Test
    public void paradeInfoSkipsABrokenHomeAndCountsNoNextParadeAsZero() {
        // Four entries: a good home with its builder, a home whose latitude is text, an entry with
        // no Home, and another good home.
        List<Map<String, Object>> parade = Arrays.asList(
                map("Home", map("id", "1", "latitude", 40.1, "longitude", -111.9), "AssociationMember", map("name", "Wasatch")),
                map("Home", map("id", "2", "latitude", "40.2")), // latitude as text: the home can't load
                map("AssociationMember", map("name", "no home")),
                map("Home", map("id", "3", "latitude", 40.3, "longitude", -111.9)));
        // ad_frequency is given as text and next_parade is missing.
        ParadeInfo info = new ParadeInfo(map("parade_info", map("ad_frequency", "3"), "parade", parade, "builders", new ArrayList<Object>()));
        // Only homes 1 and 3 load, in list order.
        assertEquals(2, info.getHomes().size());
        assertEquals("1", id(info.getHomes().get(0)));
        assertEquals("Wasatch", info.getHomes().get(0).getBuilder().getName());
        assertEquals("3", id(info.getHomes().get(1)));
        // The missing next_parade counts as zero.
        assertEquals(0, info.getNextParade());
    }

    @Test
    public void aFreshFixIsKeptOnlyWhenItIsAccurateEnough() {
        // A fix with 20 m accuracy and the current time is kept, so no update is needed.
        Location accurate = at(40.67, -111.82, 20);
        accurate.setTime(System.currentTimeMillis());
        HBALocationStore.getInstance().setLocation(accurate);
        assertFalse(HBALocationStore.getInstance().needsLocationUpdate());
        // A 500 m fix, just as fresh, leaves the store needing an update.
        Location poor = at(40.67, -111.82, 500);
        poor.setTime(System.currentTimeMillis());
        HBALocationStore.getInstance().setLocation(poor);
        assertTrue(HBALocationStore.getInstance().needsLocationUpdate());
    }

    @Test
    public void savedSponsorsLoadAsSponsors() {
        Map<String, List<Sponsor>> saved = new LinkedHashMap<String, List<Sponsor>>();
        saved.put("1", Arrays.asList(new Sponsor(map("name", "Wasatch Lumber", "link", "https://lumber.example"))));
        // The sponsors are saved under the store's file name, keyed by "1".
        FileUtil.writeJsonObjectToDisk(SponsorStore.SPONSORS_FILENAME, RuntimeEnvironment.getApplication(), saved);
        // Clearing the shared instance makes the next getInstance load from the saved file.
        SponsorStore.instance = null;
        Sponsor sponsor = SponsorStore.getInstance(RuntimeEnvironment.getApplication()).getAllSponsors().get(0);
        // The reloaded entry is a Sponsor with its link intact.
        assertEquals("https://lumber.example", sponsor.getLink());
    }
}
