/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.radar.RadarUploadInfoCallback: asked for the
 * info to upload at each automatic upload.
 */
package com.baidu.mapapi.radar;

public interface RadarUploadInfoCallback {
    RadarUploadInfo onUploadInfoCallback();
}
