// Stand-in for the Baidu map SDK's MapPoi (vendor SDK with native code, not served): a named place the user tapped.
package com.baidu.mapapi.map;

public final class MapPoi {
}
