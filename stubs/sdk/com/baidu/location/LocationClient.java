/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient: the location comes
 * from Android's LocationManager (GPS and network providers) and, when the option asks for an
 * address, its address fields from android.location.Geocoder. Listeners hear on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener deviceListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        List<String> providers = new ArrayList<String>();
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        Location last = null;
        for (String provider : providers) {
            try {
                manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0, deviceListener, Looper.getMainLooper());
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            } catch (IllegalArgumentException | SecurityException e) {
                // the device has no such provider, or the app may not use it
            }
        }
        // Without a last known fix, nothing is reported until the device gives one, and no failure
        // is ever reported. The Baidu SDK instead delivers a BDLocation whose getLocType holds an
        // error code.
        if (last != null) {
            report(last);
        }
    }

    public void stop() {
        started = false;
        manager.removeUpdates(deviceListener);
    }

    public boolean isStarted() {
        return started;
    }

    private void report(final Location location) {
        if (option.scanSpan < 1000) {
            manager.removeUpdates(deviceListener);
        }
        final BDLocation fix = new BDLocation(location);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (option.needAddress) {
                    try {
                        // Addresses come from the platform Geocoder, so a device without a
                        // geocoder backend leaves every address field null. The Baidu SDK fills
                        // them from its own reverse-geocoding service.
                        List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                        if (found != null && !found.isEmpty()) {
                            fix.setAddress(found.get(0));
                        }
                    } catch (IOException e) {
                        // no geocoder answer: the fix goes out without an address, as offline
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (started) {
                            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                                listener.onReceiveLocation(fix);
                            }
                        }
                    }
                });
            }
        }).start();
    }
}
