// Stand-in for Google Play services maps (not served by any reachable registry): the location listener interface.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
