// Stand-in for Google Play services' common library (not served by any reachable registry): status codes.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
