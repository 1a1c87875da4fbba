// Stand-in for ClusterManager from the Baidu map demo's clusterutil source (not a served library): puts one marker
// on the map for each item, passes the map's status changes on, and turns a marker click into an item click.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMarkerClickListener {

    private final BaiduMap map;
    private final List<T> items = new ArrayList<>();
    private final Map<Marker, T> markers = new LinkedHashMap<>();
    private OnClusterMapStatusChangeListener statusListener;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;

    public ClusterManager(Context context, BaiduMap map) {
        this.map = map;
    }

    /**
     * The markers are redrawn at once, whereas in the demo's ClusterManager added items appear
     * only after cluster() is called.
     */
    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
        redraw();
    }

    public void clearItems() {
        items.clear();
        redraw();
    }

    public void cluster() {
        redraw();
    }

    /**
     * Items are never grouped, whatever the zoom, so each redraw removes every marker and adds one
     * per item.
     */
    private void redraw() {
        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        markers.clear();
        for (T item : items) {
            Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(item.getPosition())
                    .icon(item.getBitmapDescriptor()));
            markers.put(marker, item);
        }
    }

    public void setOnClusterMapStatusChangeListener(OnClusterMapStatusChangeListener listener) {
        this.statusListener = listener;
    }

    /**
     * This listener is stored but never called, because this stub forms no clusters.
     */
    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        this.clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = markers.get(marker);
        return item != null && itemClickListener != null && itemClickListener.onClusterItemClick(item);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status, reason);
        }
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
        }
    }

    /**
     * Only forwards the change, whereas the demo's ClusterManager also re-clusters here when the
     * zoom has changed.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    public interface OnClusterMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }
}
