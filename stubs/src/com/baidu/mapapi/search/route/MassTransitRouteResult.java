// Stand-in for the Baidu map SDK: the answer of a kind of route search that the app never makes.
package com.baidu.mapapi.search.route;

public class MassTransitRouteResult {
}
