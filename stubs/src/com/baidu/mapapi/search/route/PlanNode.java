// Stand-in for the Baidu map SDK: a place to route from or to, named by its city and a place in it.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.CityTable;

public class PlanNode {

    private final String name;

    private PlanNode(String name) {
        this.name = name;
    }

    public static PlanNode withCityNameAndPlaceName(String city, String place) {
        return new PlanNode(city + place);
    }

    double[] find() {
        return CityTable.find(name);
    }
}
