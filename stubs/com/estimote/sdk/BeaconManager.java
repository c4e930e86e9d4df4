// Stand-in for the Estimote SDK (not served by any reachable registry): beacons are a device, so ranging hears nothing by itself;
// whoever plays the device hands beacons to the ranging listener.
package com.estimote.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BeaconManager {

    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> beacons);
    }

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    private final Context context;
    private final List<Region> rangedRegions = new ArrayList<Region>();
    private RangingListener rangingListener;
    private boolean connected;

    public BeaconManager(Context context) {
        this.context = context;
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public boolean hasBluetooth() {
        return adapter() != null;
    }

    public boolean isBluetoothEnabled() {
        return adapter().isEnabled();
    }

    /**
     * Only stored: this stub never calls the listener, unlike the Estimote SDK, which calls it
     * with the beacons found in each ranged region.
     */
    public void setRangingListener(RangingListener listener) {
        rangingListener = listener;
    }

    /** Binds the (stand-in) beacon service; the callback runs on the main thread. */
    public void connect(final ServiceReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                callback.onServiceReady();
            }
        });
    }

    public void startRanging(Region region) throws RemoteException {
        if (!connected) {
            throw new RemoteException("Beacon service is not connected");
        }
        rangedRegions.add(region);
    }

    public void stopRanging(Region region) throws RemoteException {
        for (Iterator<Region> it = rangedRegions.iterator(); it.hasNext(); ) {
            if (it.next().getIdentifier().equals(region.getIdentifier())) {
                it.remove();
            }
        }
    }

    public void disconnect() {
        rangedRegions.clear();
        connected = false;
    }
}
