// Stand-in for Google Play services' common library (not served by any reachable registry): the stand-in services are always present.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    /**
     * This stub always reports SUCCESS; Google's check can report services missing or outdated.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
