/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiSearch: a search for a name in
 * a city handed on to android.location.Geocoder (the city's name, then the keyword), off the
 * main thread; places the geocoder puts in another city are left out. The answer comes on the
 * main thread.
 */
package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Geocoder geocoder = new Geocoder(SDKInitializer.getContext());
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Releases the search: an answer still on its way reaches no listener. */
    public void destroy() {
        listener = null;
    }

    public boolean searchInCity(final PoiCitySearchOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<PoiInfo> places = new ArrayList<PoiInfo>();
                try {
                    int first = option.pageNum * option.pageCapacity;
                    List<Address> found = geocoder.getFromLocationName(option.city + option.keyword, first + option.pageCapacity);
                    for (Address address : found == null ? new ArrayList<Address>() : found) {
                        String city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
                        if (city != null && !city.equals(option.city)) {
                            continue;
                        }
                        PoiInfo place = new PoiInfo();
                        place.name = address.getFeatureName();
                        place.address = street(address);
                        place.city = option.city;
                        place.location = address.hasLatitude() && address.hasLongitude()
                                ? new LatLng(address.getLatitude(), address.getLongitude()) : null;
                        places.add(place);
                    }
                    places = places.subList(Math.min(first, places.size()), places.size());
                } catch (IOException e) {
                    // the geocoder could not be reached: nothing found
                }
                final PoiResult result = new PoiResult();
                if (!places.isEmpty()) {
                    result.allPoi = places;
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetPoiResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    /** The address within the city (district, street and number), or the geocoder's first line. */
    private static String street(Address address) {
        StringBuilder street = new StringBuilder();
        for (String part : new String[]{address.getSubLocality(), address.getThoroughfare(), address.getSubThoroughfare()}) {
            if (part != null) {
                street.append(part);
            }
        }
        if (street.length() == 0 && address.getMaxAddressLineIndex() >= 0) {
            street.append(address.getAddressLine(0));
        }
        return street.toString();
    }
}
