/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.radar.RadarSearchManager (the radar server):
 * keeps the info each user uploads, in this process, and answers a nearby search from it with the
 * others (not the caller's own userID), nearest first. Listeners hear on the main thread.
 */
package com.baidu.mapapi.radar;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RadarSearchManager {
    /** The SDK's page size. */
    private static final int PAGE_CAPACITY = 50;
    /** What each user uploaded last, by user ID. */
    private static final Map<String, RadarNearbyInfo> uploaded = new LinkedHashMap<String, RadarNearbyInfo>();
    private static RadarSearchManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<RadarSearchListener> listeners = new ArrayList<RadarSearchListener>();
    private String userID = "";
    private Runnable autoUpload;

    private RadarSearchManager() {
    }

    public static synchronized RadarSearchManager getInstance() {
        if (instance == null) {
            instance = new RadarSearchManager();
        }
        return instance;
    }

    public void addNearbyInfoListener(RadarSearchListener listener) {
        listeners.add(listener);
    }

    public void removeNearbyInfoListener(RadarSearchListener listener) {
        listeners.remove(listener);
    }

    public void setUserID(String userID) {
        this.userID = userID == null ? "" : userID;
    }

    /** Uploads what the callback gives now and then every interval milliseconds; nothing while it gives no point. */
    public void startUploadAuto(final RadarUploadInfoCallback callback, final int interval) {
        stopUploadAuto();
        autoUpload = new Runnable() {
            @Override
            public void run() {
                RadarUploadInfo info = callback.onUploadInfoCallback();
                if (info != null && info.pt != null && !userID.isEmpty()) {
                    RadarNearbyInfo kept = new RadarNearbyInfo();
                    kept.userID = userID;
                    kept.pt = info.pt;
                    kept.comments = info.comments;
                    synchronized (uploaded) {
                        uploaded.put(userID, kept);
                    }
                    for (RadarSearchListener listener : new ArrayList<RadarSearchListener>(listeners)) {
                        listener.onGetUploadState(RadarSearchError.RADAR_NO_ERROR);
                    }
                }
                main.postDelayed(this, interval);
            }
        };
        main.post(autoUpload);
    }

    private void stopUploadAuto() {
        if (autoUpload != null) {
            main.removeCallbacks(autoUpload);
            autoUpload = null;
        }
    }

    public boolean nearbyInfoRequest(final RadarNearbySearchOption option) {
        final List<RadarNearbyInfo> near = new ArrayList<RadarNearbyInfo>();
        synchronized (uploaded) {
            for (RadarNearbyInfo info : uploaded.values()) {
                if (!info.userID.equals(userID) && DistanceUtil.getDistance(option.centerPt, info.pt) <= option.radius) {
                    near.add(info);
                }
            }
        }
        Collections.sort(near, new Comparator<RadarNearbyInfo>() {
            @Override
            public int compare(RadarNearbyInfo a, RadarNearbyInfo b) {
                return Double.compare(DistanceUtil.getDistance(option.centerPt, a.pt), DistanceUtil.getDistance(option.centerPt, b.pt));
            }
        });
        final RadarNearbyResult result = new RadarNearbyResult();
        int first = option.pageNum * PAGE_CAPACITY;
        result.infoList.addAll(near.subList(Math.min(first, near.size()), Math.min(first + PAGE_CAPACITY, near.size())));
        main.post(new Runnable() {
            @Override
            public void run() {
                for (RadarSearchListener listener : new ArrayList<RadarSearchListener>(listeners)) {
                    // Every answer from this stub comes with RADAR_NO_ERROR, including uploads,
                    // clears and an empty page. The SDK's RadarSearchError has further values for
                    // failures, and none of these calls ever send them.
                    listener.onGetNearbyInfoList(result, RadarSearchError.RADAR_NO_ERROR);
                }
            }
        });
        return true;
    }

    /** Takes this user's info off the radar. */
    public boolean clearUserInfo() {
        synchronized (uploaded) {
            uploaded.remove(userID);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (RadarSearchListener listener : new ArrayList<RadarSearchListener>(listeners)) {
                    listener.onGetClearInfoState(RadarSearchError.RADAR_NO_ERROR);
                }
            }
        });
        return true;
    }

    public void destroy() {
        stopUploadAuto();
        listeners.clear();
        synchronized (RadarSearchManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
