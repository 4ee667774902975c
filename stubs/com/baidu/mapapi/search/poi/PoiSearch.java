// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): the POI search object (created and destroyed only).
package com.baidu.mapapi.search.poi;

public final class PoiSearch {
    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void destroy() {
    }
}
