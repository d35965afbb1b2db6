/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), a small stand-in written from the app's calls.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
