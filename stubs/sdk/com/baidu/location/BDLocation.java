/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one fix of the device
 * (android.location.Location) with the address android.location.Geocoder found for it.
 */
package com.baidu.location;

import android.location.Address;
import android.location.Location;

public class BDLocation {
    private final double latitude, longitude;
    private final float radius;
    private String addrStr, province, city, district, street, streetNumber;

    BDLocation(Location location) {
        // These are the device's own coordinates. The Baidu SDK returns coordinates in the type
        // set with setCoorType, such as bd09ll, but this stub ignores that setting.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        radius = location.getAccuracy();
    }

    void setAddress(Address address) {
        addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        province = address.getAdminArea();
        city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
        district = address.getSubLocality();
        street = address.getThoroughfare();
        streetNumber = address.getSubThoroughfare();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy of the fix in metres. */
    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }
}
