/*
 * Holds the app's parade data as one shared instance. Construction reads the saved custom route
 * from default preferences, then loads the cached JSON feed from disk through setData. setData
 * fills the main event, the parade list, beacons, partners, sponsors, builder homes and the UI
 * switches. The select methods set selectedEvent, which findHomeByLocation and getCustomRoute then
 * read, so one of them must run before either. The custom route is stored as comma-separated home
 * indexes and matched against the selected event's homes on first use, while needsParadeData
 * decides from load and error times whether the feed should be fetched again.
 */
package com.kr4.parade.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.kr4.kr4lib.utils.FileUtil;
import com.kr4.parade.interfaces.SelectedEventInterface;
import com.kr4.parade.model.Home;
import com.kr4.parade.model.ParadeBeacon;
import com.kr4.parade.model.ParadeInfo;
import com.kr4.parade.model.Restaurant;
import com.kr4.parade.model.Sponsor;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HBADataStore {

    /**
     * Cache file name passed to FileUtil. loadDataFromDisk reads it, and setData writes the feed
     * back to it when it first stamps a load time.
     */
    private static final String DATA_FILE_PATH = "parade_data_2.json";
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, so data older than one hour counts as stale in
     * needsParadeData.
     */
    private static final long DATA_TIMEOUT = 60 * 60 * 1000;
    /**
     * 60 * 10 * 1000 = 600,000 ms, the window after setLastErrorTime during which recentError
     * stays true.
     */
    private static final long LAST_ERROR_TIMEOUT = 60 * 10 * 1000;
    /**
     * UI switches start with these defaults, and setData overwrites them from the feed's
     * parade_info.
     */
    public boolean SPONSOR_BUTTON = true;
    public boolean PHOTO_BUTTON = true;
    public boolean PURCHASE_BUTTON = true;
    public boolean BUILDER_BUTTON = true;
    public boolean ADDITIONAL_LINK_BUTTON = false;
    public boolean MAP_AD = true;

    /**
     * Key in default shared preferences whose value holds the route's home indexes joined by
     * commas, such as "3,7,12".
     */
    private static final String CUSTOM_ROUTE = "CUSTOM_ROUTE"; // this is saved into default preferences //
    /**
     * A location fix whose reported accuracy in meters is above this is ignored by
     * findHomeByLocation.
     */
    private static int ACCURACY_MIN = 150;
    /**
     * Match radius in meters for findHomeByLocation. setMinDistance replaces it with the feed's
     * distance in miles; because it is static, the new value is shared by every instance.
     */
    private static int DISTANCE_MIN = 250;

    /**
     * Fallback color, and the value setData restores when the parsed color equals 0.
     */
    public int primaryColor = Color.rgb(102,118,186);
    
    private static HBADataStore instance;
    private Context context;
    /**
     * Built by setData, then possibly replaced by the matching entry from paradeList in
     * parseParadeData.
     */
    private ParadeInfo mainEvent;
    /**
     * Event whose homes are searched by findHomeByLocation and used to build the custom route. It
     * stays null until a select method or setSelectedEvent runs.
     */
    private ParadeInfo selectedEvent;
    private List<Home> builderHomes;
    /**
     * Null until getCustomRoute builds it from customRouteIndexes.
     */
    private List<Home> customRoute; /* user's custom route */
    /**
     * home_id strings taken from the last setVisitData call.
     */
    private List<String> visitedList;
    private List<Restaurant> restaurants; //parade partners
    private List<Sponsor> sponsors; //sponsors 

    /**
     * Epoch milliseconds when the feed was first parsed. It comes from the feed's paradeLoadTime
     * or is stamped in setData.
     */
    private long dataLoadTime;
    /**
     * Stays 0 until setLastErrorTime is called, and 0 + 600,000 is far below the current time, so
     * recentError starts false.
     */
    private long lastErrorTime;
    private boolean needsVisitData;
    private boolean paradeActive;
    private boolean checkinRequired;
    
    public final String sponsor_text = null;
    public final String purchase_text = null;
    public final String builder_text = null;
    public String additional_link_text;
    public String additional_link_url;
    public String nextEventName;
    public String nextEventDates;
    public String map_ad_id = null;
    
    private List<ParadeInfo> paradeList;
    /**
     * Home.getIndex values read from preferences before any parade data exists, and kept so
     * getCustomRoute can match them later.
     */
    private List<Integer> customRouteIndexes;
    private List<ParadeBeacon> paradeBeacons;
    
    /**
     * The route indexes are read first, then any cached feed is parsed. The context is kept for
     * later preference and file access.
     */
    private HBADataStore (Context c) {
        context = c;
        needsVisitData = true;
        SPONSOR_BUTTON = true;
        PHOTO_BUTTON = true;
        PURCHASE_BUTTON = true;
        BUILDER_BUTTON = true;
        ADDITIONAL_LINK_BUTTON = false;
        MAP_AD = true;
        loadCustomRoute();
        loadDataFromDisk();
    }
    
    /**
     * Only the first call creates the store with its context. Later calls return that same
     * instance and ignore the argument.
     */
    public static HBADataStore getInstance(Context context) {
        if (instance == null) {
            instance = new HBADataStore(context);
        }
        return instance;
    }

    /**
     * Returns null until the Context overload has created the instance.
     */
    public static HBADataStore getInstance() {
        return instance;
    }


    /**
     * Load data from disk. Usually done on app startup
     */
    public void loadDataFromDisk() {
        // The TypeToken carries the generic map type. Under Gson's default mapping, numbers inside
        // Object values arrive as Double, which is why setData reads paradeLoadTime as a Double.
        Type type = new TypeToken<Map<String,Object>>(){}.getType();
        Map<String,Object> result = (Map<String,Object>) FileUtil.readJsonObjectFromDisk(DATA_FILE_PATH, context, type);
        // When no file can be read, the store stays empty, so noData returns true and
        // needsParadeData asks for a fetch.
        if (result != null) {
            setData(result); 
        }
    }

    private void loadCustomRoute() {
        // read the custom route from default preferences //
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String customRouteString = pref.getString(CUSTOM_ROUTE, null);
        customRouteIndexes = new ArrayList<Integer>();
        // A blank value means no route. Skipping it matters because "".split(",") yields one empty
        // piece, and new Integer rejects an empty piece.
        if (customRouteString != null && customRouteString.trim().length() > 0) {
            String[] strings = customRouteString.split(",");
            for (String s : strings) {
                customRouteIndexes.add(new Integer(s));
            }
        }
    }
    
    private void saveCustomRouteIndexes() {
        // The index list is rebuilt from the current route on every save, so the stored order
        // follows customRoute.
        customRouteIndexes = new ArrayList<Integer>();
        for (Home h : getCustomRoute()) {
            customRouteIndexes.add(h.getIndex());
        }
        // Builds a leading-comma string, for example indexes 3 and 7 give ",3,7", which the next
        // step turns into "3,7". An empty route stores "", which loadCustomRoute treats as no
        // route.
        String newCustomRoute = "";
        if (customRouteIndexes.size() > 0) {
            for (Integer i : customRouteIndexes) {
                newCustomRoute += "," + i;
            }
        }
        // strip of first comma //
        if (newCustomRoute.startsWith(",")) {
            newCustomRoute = newCustomRoute.substring(1);
        }
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes the preference synchronously before returning.
        pref.edit().putString(CUSTOM_ROUTE, newCustomRoute).commit();
    }
    
    /**
     * Mark homes as visited 
     */
    public void setVisitData(List<Map<String, Object>> visitData) {
        // Every call replaces the list, so ids from earlier calls are dropped. Null or empty input
        // leaves the list empty, and isHomeVisited then returns false.
        visitedList = new ArrayList<String>();
        
        if (visitData != null && visitData.size() > 0) {
            // put all the viewed ids into a list //
            for (Map<String, Object> hv : visitData) {
                // Each entry is expected to look like {"Entry": {"home_id": ...}}. Entries without
                // a home_id are skipped.
                Map<String, String> entryInner = (Map<String, String>) hv.get("Entry");
                String id = entryInner.get("home_id");
                if (id != null) {
                    visitedList.add(id);
                }
            }
        }
    }

    /**
     * Parses the feed's "rgb(r, g, b)" text. For example "rgb(102, 118, 186)" loses its wrapper,
     * splits into three parts, and each part is trimmed and parsed into Color.rgb(102, 118, 186).
     * Input with fewer than two parts gives black.
     */
    private int convertColor(String rgb) {
        System.out.println(rgb);
        rgb = rgb.replace("rgb(", "").replace(")", "");
        String[] rgbArray = rgb.split(",");
        if (rgbArray.length < 2) {
            return Color.rgb(0, 0, 0);
        } else {
            return Color.rgb(rgbArray[0] != "0" ? Integer.parseInt(rgbArray[0].trim())
                                    : 0, rgbArray[1] != "0" ? Integer.parseInt(rgbArray[1].trim())
                                            : 0, rgbArray[2] != "0" ? Integer.parseInt(rgbArray[2].trim()): 0);
        }
    }
    

    /**
     * Set the json data
     */
    public void setData(Map<String, Object> dataMap) {

        // set parade inforamtion //
        Map<String,Object> parade_details = (Map<String,Object>) dataMap.get("parade_info");
        // The beacon list may be absent, because parseBeacons accepts null.
        List<Map<String,Object>> beaconList = (List<Map<String,Object>>) dataMap.get("beacons");
        // Runs first so paradeActive, checkinRequired and DISTANCE_MIN come from the new feed.
        setParadeInformation(parade_details);        
        
        // mainEvent must exist before parseParadeData, which reads its homes and may swap it for a
        // parade-list entry.
        mainEvent = new ParadeInfo(dataMap);
        parseParadeData(dataMap);        
        parseBeacons(beaconList);
        primaryColor = convertColor((String)parade_details.get("color_1"));
        
        // These keys must be present as JSON booleans. Only additional_link_button may be missing,
        // in which case it falls back to false.
        BUILDER_BUTTON = (Boolean)parade_details.get("builder_button");
        SPONSOR_BUTTON = (Boolean)parade_details.get("sponsor_button");
        if (parade_details.get("additional_link_button") != null) {
            ADDITIONAL_LINK_BUTTON = (Boolean)parade_details.get("additional_link_button");
        } else {
            ADDITIONAL_LINK_BUTTON = false;
        }

        PHOTO_BUTTON = (Boolean)parade_details.get("photo_button");
        PURCHASE_BUTTON = (Boolean)parade_details.get("purchase_button");
        
        MAP_AD = (Boolean)parade_details.get("map_ad");
        
        additional_link_text = (String)parade_details.get("additional_link_text");
        additional_link_url = (String)parade_details.get("additional_link_url");
        
        // next_event must be present as an object holding name and dates.
        Map<String,String> next_event = (Map<String,String>)parade_details.get("next_event");
        nextEventName = next_event.get("name");
        nextEventDates = next_event.get("dates");
        Log.i("DEVLOG", parade_details.toString());
        if (primaryColor == 0) {
            primaryColor = Color.rgb(102, 118, 186);
        }
        map_ad_id = (String)parade_details.get("map_ad_id");

        // Restaurants
        List<Map<String,Object>> restaurantData = (List<Map<String,Object>>) dataMap.get("partners");
        parseRestaurants(restaurantData);
        
        // Sponsors
        List<Map<String,Object>> sponsorData = (List<Map<String,Object>>) dataMap.get("sponsors");
        parseSponsors(sponsorData);


        // set the builder homes from the same json feed 
        List<Map<String,Object>> homes = (List<Map<String,Object>>) dataMap.get("homes");
        ParadeInfo pi = new ParadeInfo();
        pi.setHomeData(homes);
        builderHomes = pi.getHomes();

        
        // make sure we have a data load time //
        Long time = null;
        // Stored timestamp, read as a Double because JSON numbers come back that way.
        Double loadTime = (Double) dataMap.get("paradeLoadTime");
        if (loadTime != null) {
            time = loadTime.longValue();
        }
        // On the first parse of a freshly downloaded feed, the time is stamped and written back to
        // disk. Later loads from disk then keep the download time, so staleness counts from the
        // download.
        if (time == null) {
            // default the parade data time//
            dataLoadTime = System.currentTimeMillis();
            /// if we have default data time, we lost it, we can save it here //
            dataMap.put("paradeLoadTime", dataLoadTime);
            FileUtil.writeJsonObjectToDisk(DATA_FILE_PATH, context, dataMap);
        } else {
            dataLoadTime = time;
        }        

        // Gives the main event a fixed id when the feed supplied none.
        if (mainEvent.getParadeID() == null) {
            mainEvent.setParadeID("MAIN_EVENT");
        }
    }

    /**
     * Each partner is wrapped under "ShowAdvertiser". The list is sized to the input count.
     */
    private void parseRestaurants(List<Map<String,Object>> restaurantData) {
        if (restaurantData != null && restaurantData.size() > 0) {
            restaurants = new ArrayList<Restaurant>(restaurantData.size());
            for (Map<String,Object> data : restaurantData) {
                Map<String,Object> show = (Map<String, Object>) data.get("ShowAdvertiser");
                Restaurant restaurant = new Restaurant(show);
                restaurants.add(restaurant);
            }
        }	
    }
    
    /**
     * Each sponsor is wrapped under "ShowAdvertiser", the same layout used for partners.
     */
    private void parseSponsors(List<Map<String,Object>> sponsorData) {
        if (sponsorData != null && sponsorData.size() > 0) {
            sponsors = new ArrayList<Sponsor>(sponsorData.size());
            for (Map<String,Object> data : sponsorData) {
                Map<String,Object> show = (Map<String, Object>) data.get("ShowAdvertiser");
                Sponsor sponsor = new Sponsor(show);
                sponsors.add(sponsor);
            }
        }   
    }
    
    /**
     * Each beacon is wrapped under "Beacon". Null or empty input keeps the previous beacon list.
     */
    private void parseBeacons(List<Map<String,Object>> beaconList) {
        if (beaconList != null && beaconList.size() > 0) {
            paradeBeacons = new ArrayList<ParadeBeacon>(beaconList.size());
            for (Map<String,Object> beaconObject : beaconList) {
                Map<String,Object> beacon = (Map<String,Object>)beaconObject.get("Beacon");
                ParadeBeacon paradeBeacon = new ParadeBeacon(beacon);
                paradeBeacons.add(paradeBeacon);
            }
        }
    }

    /**
     * Parse the parade information from the json feed
     */
    private void setParadeInformation(Map<String, Object> parade_info) {

        // active may be the string "1", a boolean, or a number equal to 1 (Double from JSON). Any
        // other type leaves paradeActive unchanged.
        Object active = parade_info.get("active");
        Object checkinRequired = parade_info.get("required_check_in");
        String minDistance = (String) parade_info.get("distance");
        if (active instanceof String) {
            paradeActive = "1".equals(active);
        } else if (active instanceof Boolean) {
            paradeActive = (Boolean) active;
        } else if (active instanceof Double) {
            paradeActive = (((Double)active).intValue() == 1);
        }
        
        // required_check_in is true only for the exact string "1".
        this.checkinRequired = "1".equals(checkinRequired);
        setMinDistance(minDistance);

    }
    
    /**
     * Converts miles to meters. For example "0.5" gives 0.5 * 1.609344 = 0.804672 km, then 804.672
     * m, which truncates to 804. A null value or text that does not parse keeps the previous
     * radius.
     */
    private void setMinDistance(String minDistance) {
        if (minDistance != null) {
            try {
                Double miles = new Double(minDistance);
                miles = miles * 1.609344;
                // convert miles to meters //
                miles = miles * 1000;
                DISTANCE_MIN = miles.intValue();
            } catch (Exception e) {
                Log.i("DATA_STORE", "Unable to set min distance, using default: " + DISTANCE_MIN);
            }
        }
    }

    /**
     * Build the parade list from the feed and merge the main event's homes into the matching parade
     */
    private void parseParadeData(Map<String, Object> dataMap) {

        // Rebuilt from scratch on every setData.
        paradeList = new ArrayList<ParadeInfo>();

        List<Map<String, Object>> parades = (List<Map<String, Object>>) dataMap.get("parades");
        // The "parades" list must be present, and each entry is wrapped under "Show".
        for (Map<String, Object> paradeData : parades) {
            Map<String, Object> paradeMap = (Map<String, Object>) paradeData.get("Show");
            ParadeInfo pi = ParadeInfo.paradeSkeleton(paradeMap);
            paradeList.add(pi);
        }


        // merge home lists //

        //TODO: this assumes there is only one parade we care about //
        if (mainEvent.getHomes() != null && mainEvent.getHomes().size() > 0) {
            // The parade id of the main event's first home decides which list entry receives the
            // home data.
            Home home = mainEvent.getHomes().get(0);
            String paradeId = home.getParadeID();


            // we are only going to have one parade showing up, add the home data into it //
            ParadeInfo paradeInfo = null;
            for (ParadeInfo p : paradeList) {
                if (p.getParadeID().equals(paradeId)) {
                    paradeInfo = p;
                    break;
                }
            }
            // On a match, mainEvent becomes the merged list entry. selectEvent with that id and
            // selectMainEvent then point at the same object, so isShowingArchive returns false.
            if (paradeInfo != null) {
                paradeInfo.mergeParadeInfoData(mainEvent);
                this.mainEvent = paradeInfo;
            }
        }

    }

    public boolean needsParadeData() {
        // Data counts as stale with no main event, one hour after load (loaded at T, stale once
        // now passes T + 3,600,000), or during a recent error.
        boolean needsData = mainEvent == null || dataLoadTime + DATA_TIMEOUT < System.currentTimeMillis();
        needsData = needsData || recentError();
        return needsData;
    }

    public boolean recentError() {
        return lastErrorTime + LAST_ERROR_TIMEOUT > System.currentTimeMillis();
    }

    public boolean noData() {
        // An empty home list counts as no data, but a main event whose home list is null does not.
        return mainEvent == null || (mainEvent.getHomes() != null && mainEvent.getHomes().size() == 0);
    }


    public void selectMainEvent() {
        // just point to the main event
        selectedEvent = mainEvent;
    }

    public void selectBuilderEvent() {
        // add key elements from parade into a new ParadeInfo and create the builder event for it
        ParadeInfo builderEvent = new ParadeInfo();
        // "-1" is the id selectEvent maps back to this builder view. It shares the builders and
        // photo categories of the main event but lists builderHomes instead.
        builderEvent.setParadeID("-1");
        builderEvent.setBuilders(mainEvent.getBuilders());
        builderEvent.setHomes(getBuilderHomes());
        builderEvent.setPhotoCategories(mainEvent.getPhotoCategories());
        selectedEvent = builderEvent;
    }

    /**
     * Keeps the main event's homes whose ids appear in visitedList, in the main event's order.
     */
    public List<Home> getVisitedHomes() {
        List<Home> visitedHomesResult = new ArrayList<Home>();
        if (getMainEvent() == null || getMainEvent().getHomes() == null || getMainEvent().getHomes().size() == 0) {
            // no data to search //
            return visitedHomesResult;
        }
        if (visitedList != null && visitedList.size() > 0) {
            for (Home home : getMainEvent().getHomes()) {
                if (visitedList.contains(home.getHomeID())) {
                    visitedHomesResult.add(home);
                }
            }
        }
        return visitedHomesResult;
    }


    /**
     * Find the home from a location, or return null if there is nothing close. The min required accuracy is set in this method
     *
     * @param location
     * @return Home or null
     */
    public Home findHomeByLocation(Location location) {
        double eps = DISTANCE_MIN;
        Home foundHome = null;

        // if we have really bad accuracy, don't even look search, we will just go ignore this location //
        if (location.getAccuracy() > ACCURACY_MIN) {
            return foundHome;
        }

        // can't just use eps, need to find the nearest one //
        double nearestDistance = Double.MAX_VALUE;

        // Requires selectedEvent to be set.
        for (Home home : selectedEvent.getHomes()) {
            Location homeAddressLocation = new Location("locationA");
            homeAddressLocation.setLatitude(home.getLatitude());
            homeAddressLocation.setLongitude(home.getLongitude());
            double distance = homeAddressLocation.distanceTo(location);
            // Keeps the closest home inside the radius. With homes at 100 m and 200 m and a 250 m
            // radius, the 100 m home wins; if every home is over 250 m away, the result is null.
            if (distance < eps && distance < nearestDistance) {
                foundHome = home;
                nearestDistance = distance;
            }
        }
        return foundHome;
    }

    /*
    The nearest builder home, or the nearest home of the main event when there are no builder homes
     */
    public Home findNearestHome(Location location)
    {
        // Builder homes are searched whenever they exist, and also when the main event has no
        // homes. There is no radius here, so the closest home at any distance is returned.
        List<Home> homes = getMainEvent().getHomes();
        if((builderHomes != null && builderHomes.size() != 0) || getMainEvent().getHomes() == null
                || getMainEvent().getHomes().size() == 0)
        {
            homes = builderHomes;
        }

        Home nearestHome = null;
        double nearestDistance = Double.MAX_VALUE;
        // When the chosen list is null, the loop is skipped and null is returned. A main event
        // must be set for the first line.
        for (int i = 0; homes != null && i < homes.size(); i++) {
            Location homeLocation = new Location("locationA");
            homeLocation.setLatitude(homes.get(i).getLatitude());
            homeLocation.setLongitude(homes.get(i).getLongitude());
            double distance = homeLocation.distanceTo(location);
            if (distance < nearestDistance) {
                nearestHome = homes.get(i);
                nearestDistance = distance;
            }
        }
        return nearestHome;
    }

    public boolean isHomeVisited(String homeID) {

        if (visitedList == null) {
            return false;
        } else {
            return visitedList.contains(homeID);
        }

    }


    /**
     * "-1" builds the builder event. Any other id is looked up in paradeList, and an unknown id or
     * empty list falls back to the main event. Returns the new selection.
     */
    public ParadeInfo selectEvent(String paradeID) {
        if ("-1".equals(paradeID)) {
            selectBuilderEvent();
        } else {
            selectedEvent = null;
            if (paradeList != null && paradeList.size() > 0) {
                for (ParadeInfo pi : paradeList) {
                    if (pi.getParadeID().equals(paradeID)) {
                        selectedEvent = pi;
                        break; // found the one we want, break out
                    }
                }
            }
            // make sure we found one, if not, reset to the default //
            if (selectedEvent == null) {
                selectMainEvent();
            }
        }
        return selectedEvent;
    }

/*  CUSTOM ROUTE OPERATIONS  */

    public void addHomeToCustomRoute(Home h) {
        // Homes are compared by getIndex, not by reference, so adding a home whose index is
        // already in the route does nothing.
        if (customRoute == null) {
            // expect we already called getCustomRoute, but no home entries //
            customRoute = new ArrayList<Home>();
        }
        // make sure we don't already have h //
        for (int i = 0 ; i < customRoute.size() ; i++) {
            if (customRoute.get(i).getIndex() == h.getIndex()) {
                return; /* home already in list, don't re-add */
            }
        }
        customRoute.add(h);

        // Every successful change is written to preferences at once.
        saveCustomRouteIndexes();
    }

    /**
     * A home with no matching index, or a route never built, leaves everything unchanged.
     */
    public void removeHomeFromCustomRoute(Home h) {
        if (customRoute == null) {
            return;
        }
        int index = -1;
        for (int i = 0 ; i < customRoute.size() ; i++) {
            if (customRoute.get(i).getIndex() == h.getIndex()) {
               index = i;
               break;
            }
        }
        if (index != -1) {
            customRoute.remove(index);
            saveCustomRouteIndexes();
        }
    }
    
    /**
     * All three identifiers compare case-insensitively, and the first matching beacon is returned.
     */
    public ParadeBeacon findBeacon(String uuid, String major, String minor) {
        if (this.paradeBeacons != null && this.paradeBeacons.size() > 0) {
            for (ParadeBeacon pb : this.paradeBeacons) {
                if (uuid.equalsIgnoreCase(pb.getKey()) && major.equalsIgnoreCase(pb.getMajor()) && minor.equalsIgnoreCase(pb.getMinor())) {
                    return pb;
                }
            }
        }
        return null;
    }



    //=============   Getters and Setters   ===================//

    public boolean isShowingArchive() {
        // Compares references. It is true when the builder event or another parade is selected,
        // and also when nothing is selected while a main event exists.
        return selectedEvent != mainEvent;
    }

    public long getLastErrorTime() {
        return lastErrorTime;
    }

    /**
     * recentError measures its ten minutes from this value, so it expects epoch milliseconds such
     * as System.currentTimeMillis().
     */
    public void setLastErrorTime(long lastErrorTime) {
        this.lastErrorTime = lastErrorTime;
    }

    public List<ParadeInfo> getParadeList() {
        return paradeList;
    }

    public void setParadeList(List<ParadeInfo> paradeList) {
        this.paradeList = paradeList;
    }

    public ParadeInfo getMainEvent() {
        return mainEvent;
    }

    public void setMainEvent(ParadeInfo mainEvent) {
        this.mainEvent = mainEvent;
    }

    public ParadeInfo getSelectedEvent() {
        return selectedEvent;
    }

    /**
     * util method to clean up client code, CAN BE REMOVED
     */
    @Deprecated
    public ParadeInfo getSelectedEvent(SelectedEventInterface listener) {
        // The listener is ignored and the current selection is returned directly.
        return selectedEvent;
    }

    public void setSelectedEvent(ParadeInfo selectedEvent) {
        this.selectedEvent = selectedEvent;
    }

    public List<Home> getBuilderHomes() {
        return builderHomes;
    }

    public void setBuilderHomes(List<Home> builderHomes) {
        this.builderHomes = builderHomes;
    }

    public boolean isHomeInCustomRoute(Home h) {
        // Goes through getCustomRoute so the route is built on first use, which requires a
        // selected event.
        List<Home> routes = getCustomRoute();
        if (routes == null || routes.size() == 0) {
            return false;
        } else {
            for (Home home : customRoute) {
                if (home.getIndex() == h.getIndex()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Built once from the selected event's homes, in that event's home order rather than the saved
     * order. For example, saved "7,3" with homes indexed 3, 5, 7 gives the route [3, 7]. Selecting
     * another event later does not rebuild the route.
     */
    public List<Home> getCustomRoute() {
        if (customRoute == null) {
            customRoute = new ArrayList<Home>();
            for (Home home : selectedEvent.getHomes()) {
                for (Integer i : customRouteIndexes) {
                    if (home.getIndex() == i) {
                        // add in the home //
                        customRoute.add(home);
                    }
                }
            }
        }
        return customRoute;
    }

    public boolean isNeedsVisitData() {
        return needsVisitData;
    }

    public void setNeedsVisitData(boolean needsVisitData) {
        this.needsVisitData = needsVisitData;
    }


    public boolean isParadeActive() {
        return paradeActive;
    }

    public void setParadeActive(boolean paradeActive) {
        this.paradeActive = paradeActive;
    }

    public boolean isCheckinRequired() {
        return checkinRequired;
    }

    public void setCheckinRequired(boolean checkinRequired) {
        this.checkinRequired = checkinRequired;
    }

    

    public List<ParadeBeacon> getParadeBeacons() {
        return paradeBeacons;
    }

    public List<Restaurant> getRestaurants() {
        return restaurants;
    }

    public List<Sponsor> getSponsors() {
        return sponsors;
    }

    public void setParadeBeacons(List<ParadeBeacon> paradeBeacons) {
        this.paradeBeacons = paradeBeacons;
    }

}
