/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCoder: reverse geocoding
 * handed on to android.location.Geocoder, off the main thread; the answer comes on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class GeoCoder {
    private final Geocoder geocoder = new Geocoder(SDKInitializer.getContext());
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                try {
                    List<Address> found = geocoder.getFromLocation(point.latitude, point.longitude, 1);
                    if (found != null && !found.isEmpty()) {
                        Address address = found.get(0);
                        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
                        detail.province = address.getAdminArea();
                        detail.city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
                        detail.district = address.getSubLocality();
                        detail.street = address.getThoroughfare();
                        detail.streetNumber = address.getSubThoroughfare();
                        result.addressDetail = detail;
                        result.error = SearchResult.ERRORNO.NO_ERROR;
                    }
                } catch (IOException e) {
                    // the geocoder could not be reached: nothing found
                }
                // An unreachable geocoder and an empty answer both reach the listener as
                // RESULT_NOT_FOUND. The SDK's ERRORNO also has network and other failure values,
                // which this stub cannot report.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }
}
