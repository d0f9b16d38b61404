// Stand-in for the Baidu map SDK: the answer of a driving route search: one route, or not found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class DrivingRouteResult extends SearchResult {

    private final List<DrivingRouteLine> routeLines;

    DrivingRouteResult(DrivingRouteLine line) {
        error = line == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
        routeLines = line == null ? null : Collections.singletonList(line);
    }

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}
