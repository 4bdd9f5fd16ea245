/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.core.SearchResult: whether a search
 * found anything.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
