/*
 * Gets one location fix through the Baidu location client and hands it to a callback supplied by
 * the caller. Either constructor configures and starts the client at once, with GPS on,
 * high-accuracy mode, bd09ll coordinates, address info and a scan span of locationTime. The inner
 * listener receives the results. Once a non-null fix reaches a registered callback, the client is
 * stopped and released.
 */
package com.obrilin.quhecha.gps;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class GetAddress {
    protected LocationClient mLocClient;
    protected MyLocationListener myListener = new MyLocationListener();
    /**
     * This is static, so a time passed to the two-argument constructor also applies to later
     * instances built with the one-argument constructor; the default is 15000.
     */
    protected static int locationTime = 15000;
    private GetLocation getLocation;

    public GetAddress(Context mcontext) {
        initGps(mcontext);
    }

    public GetAddress(Context mcontext, int time) {
        locationTime = time;
        initGps(mcontext);
    }

    private void initGps(Context mcontext) {
        mLocClient = new LocationClient(mcontext);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");     //设置百度坐标系
        option.setScanSpan(locationTime);        //设置定位间隔
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度
        option.setNeedDeviceDirect(true);
        option.setIsNeedAddress(true);        //返回的定位结果包含地址信息
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Call this soon after construction because the client is already running. A fix that arrives
     * while no callback is set is dropped without stopping the client, so the client keeps
     * scanning.
     */
    public void setLocation(GetLocation callback) {
        this.getLocation = callback;
    }

    public interface GetLocation {
        public void onLocation(BDLocation bdLocation);
    }

    public class MyLocationListener implements
            BDLocationListener {

        public void onReceivePoi(BDLocation poiLocation) {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                if (getLocation != null) {
                    getLocation.onLocation(location);
                    // The client is nulled only inside the isStarted branch, so a client that was
                    // never started is kept.
                    if (mLocClient != null) {
                        if (mLocClient.isStarted()) {
                            mLocClient.stop();
                            mLocClient = null;
                        }
                    }
                }
            }
        }
    }
}
