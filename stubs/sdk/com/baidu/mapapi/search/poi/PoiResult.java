/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiResult: one page of the places
 * a search found.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    List<PoiInfo> allPoi;

    /** null when nothing was found. */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
