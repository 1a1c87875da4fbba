// Stand-in for the Baidu trace SDK's HistoryTrackResponse (vendor SDK with native code, not served): the stand-in
// service keeps no tracks, so every history is empty.
package com.baidu.trace.api.track;

import java.util.ArrayList;
import java.util.List;

public class HistoryTrackResponse {

    private final List<TrackPoint> trackPoints = new ArrayList<>();

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }

    public double getDistance() {
        return 0;
    }
}
