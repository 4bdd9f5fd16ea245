/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiDetailResult: the details of a
 * place (which the app never asks for).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
