/*
 * Loads app-wide configuration once from Android string, boolean and integer resources and exposes
 * it through getters. getInstance lazily builds a single shared object from the first Context it
 * receives, and later calls return that same object. The constructor reads the association and
 * parade IDs, base URL, ticket URL and price, and flags for ads, tabs, ratings, comments, notes
 * photos and notifications, and forms a user ID from the device's Android ID. baseURL and
 * getFormattedURL build request URLs from the stored URL path. Only showAds and showPeoplesChoice
 * can change after construction.
 */
package com.kr4.parade.store;

import android.content.Context;
import android.provider.Settings;

import com.kr4.saltlakehba.R;

/**
 * Overall settings for hba app, read from resource values
 */
public class HBASettings {

    /**
     * The shared instance, null until getInstance is first called.
     */
    private static HBASettings instance;

    /**
     * Used with paradeID as path segments by baseURL, in that order.
     */
    private String associationID;
    private String paradeID;

    //Default HBA URL, overridden with the url_path value //
    private String URLPath = "http://hba.parade-data.example/";

    // Override purchase tickets URL element //
    private String purchaseTicketsURL;

    // show ads flag //
    private boolean showAds = false;
    private boolean showAdsOnHomeListOnly = false;
    
    // show people's choice and home detail tab? //
    private boolean showPeoplesChoice;
    private boolean showRating;
    private boolean showHomeDetailTab;
    private boolean showArchive;
    private boolean showComments;
    private boolean showMapTab;
    private boolean showBuilderTab;
    private boolean showInfoTab;
    private boolean showGalleryTab;
    private boolean showTicketTab;
    private boolean allowPhotosInNotes;

    private int homeDetailPhotoIndex;

    // enable notifications? //
    private boolean enableNotifications;
    private boolean useDashboard;

    //price here is used for the ticket price on "Get Your Tickets" tab
    private double ticketPrice = 15.00;

    private String userID;

    /**
     * The Context is only used on the first call; later calls ignore it and return the
     * already-built settings.
     */
    public static HBASettings getInstance(Context context) {
        if (instance == null) {
            instance = new HBASettings(context);
        }
        return instance;
    }

    public String baseURL() {
        String url = URLPath;
        if (!url.endsWith("/")) {
            url = url + "/" + associationID + "/" + paradeID;
        } else {
            url = url + associationID + "/" + paradeID;
        }
        return url;
    }

    private HBASettings(Context context) {

        associationID = context.getResources().getString(R.string.associationID);
        paradeID = context.getResources().getString(R.string.paradeID);
        String ticketPriceStr = context.getResources().getString(R.string.ticket_price);
        // Replaces the declared default, so the resource value is what baseURL and getFormattedURL
        // use.
        URLPath = context.getResources().getString(R.string.url_path);
        purchaseTicketsURL = context.getResources().getString(R.string.purchase_ticket_url);

        // remove dollar sign //
        ticketPriceStr = ticketPriceStr.replace("$","");
        // Only "$" is removed before parsing, so "$15.00" gives 15.0, while text such as "15,00"
        // makes parseDouble throw NumberFormatException out of getInstance, leaving instance null.
        ticketPrice = Double.parseDouble(ticketPriceStr);

        showAds = context.getResources().getBoolean(R.bool.showAds);
        showAdsOnHomeListOnly = context.getResources().getBoolean(R.bool.showAdsOnHomeListOnly);
        showPeoplesChoice = context.getResources().getBoolean(R.bool.showPeoplesChoice);
        showRating = context.getResources().getBoolean(R.bool.showRating);
        showHomeDetailTab = context.getResources().getBoolean(R.bool.showHomeDetailTab);
        showArchive = context.getResources().getBoolean(R.bool.showArchive);
        showComments = context.getResources().getBoolean(R.bool.showComments);
        showMapTab = context.getResources().getBoolean(R.bool.showMapTab);
        showBuilderTab = context.getResources().getBoolean(R.bool.showBuilderTab);
        showInfoTab = context.getResources().getBoolean(R.bool.showInfoTab);
        showGalleryTab = context.getResources().getBoolean(R.bool.showGalleryTab);
        showTicketTab = context.getResources().getBoolean(R.bool.showTicketTab);
        allowPhotosInNotes = context.getResources().getBoolean(R.bool.allowPhotosInNotes);
        homeDetailPhotoIndex = context.getResources().getInteger(R.integer.homeDetailPhotoIndex);

        enableNotifications = context.getResources().getBoolean(R.bool.enableNotifications);
        useDashboard = context.getResources().getBoolean(R.bool.useDashboard);

        // Settings.Secure.ANDROID_ID is a per-device identifier; if getString returns null, the
        // concatenation below yields "android_null".
        userID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        userID = "android_" + userID;
    }

    //=========================//
    //      GETTERS
    //=========================//
    /** related to showing ads **/
    public boolean isShowAds() {
        return showAds;
    }
    
    public boolean isShowAdsOnHomeListOnly() {
        return showAdsOnHomeListOnly;
    }

    public String getAssociationID() {return associationID;}
    public String getParadeID() {return paradeID;}
    public String getFormattedURL(String urlExtra) { return URLPath + urlExtra; }
    public String getURLPath() {return URLPath;}
    public String getPurchaseTicketsURL() {return purchaseTicketsURL;}
    public double getTicketPrice() {return ticketPrice;}
    public String getUserID() {return userID;}

    /** related to showing tabs and column filters */
    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }

    public boolean isShowPeoplesChoice() {
        return showPeoplesChoice;
    }

    /**
     * Like setShowAds, the override lasts only as long as this in-memory instance.
     */
    public void setShowPeoplesChoice(boolean showPeoplesChoice) {
        this.showPeoplesChoice = showPeoplesChoice;
    }

    public boolean isShowRating() {
        return showRating;
    }

    public boolean isShowHomeDetailTab() {
        return showHomeDetailTab;
    }

    public boolean isShowArchive() {
        return showArchive;
    }

    public boolean isShowComments() {
        return showComments;
    }

    public boolean isShowMapTab() {
        return showMapTab;
    }

    public boolean isShowBuilderTab() {
        return showBuilderTab;
    }

    public boolean isShowInfoTab() {
        return showInfoTab;
    }

    public boolean isShowGalleryTab() {
        return showGalleryTab;
    }

    public boolean isShowTicketTab() {
        return showTicketTab;
    }

    public boolean isAllowPhotosInNotes() {
        return allowPhotosInNotes;
    }

    public int getHomeDetailPhotoIndex() {
        return homeDetailPhotoIndex;
    }

    public boolean isEnableNotifications() {
        return enableNotifications;
    }

    public boolean isUseDashboard() {
        return useDashboard;
    }
}
