// Stand-in for the Baidu map SDK's BaiduMap (vendor SDK with native code, not served): keeps the map's status,
// overlays and listeners; draws no tiles. Status changes and load events reach the listeners on the main thread.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_NONE = 3;

    private static final int REASON_DEVELOPER_CHANGE = 3;

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus.Builder().build();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    private InfoWindow infoWindow;
    private OnMapStatusChangeListener statusListener;
    /**
     * This listener is stored but never called, because onTouch sends taps only to the map click
     * listener, whereas the SDK reports taps on markers.
     */
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapTouchListener mapTouchListener;

    BaiduMap(View view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions o : options) {
            added.add(addOverlay(o));
        }
        return added;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    public void clear() {
        for (Overlay o : overlays) {
            o.map = null;
        }
        overlays.clear();
        infoWindow = null;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        final MapStatus next = update.apply(status, view.getWidth(), view.getHeight());
        boolean changed = !sameStatus(status, next);
        status = next;
        if (changed) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (statusListener != null) {
                        statusListener.onMapStatusChangeStart(next, REASON_DEVELOPER_CHANGE);
                        statusListener.onMapStatusChange(next);
                        statusListener.onMapStatusChangeFinish(next);
                    }
                }
            });
        }
    }

    /**
     * The status jumps at once, where the SDK animates it; the listener callbacks still arrive
     * later, posted to the main thread.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /**
     * durationMs is ignored.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        setMapStatus(update);
    }

    private static boolean sameStatus(MapStatus a, MapStatus b) {
        return a.zoom == b.zoom && a.target.latitude == b.target.latitude
                && a.target.longitude == b.target.longitude;
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    /** The area the map shows now. */
    public LatLngBounds getMapStatusLimit() {
        Projection p = getProjection();
        return new LatLngBounds.Builder()
                .include(p.fromScreenLocation(new Point(0, 0)))
                .include(p.fromScreenLocation(new Point(view.getWidth(), view.getHeight())))
                .build();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        setMyLocationConfiguration(configuration);
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
    }

    /**
     * The window is kept but never drawn, and its click listener is never called.
     */
    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    /**
     * The bitmap is the plain view drawn onto a canvas, with no map tiles, unlike the SDK's render
     * of the map.
     */
    public void snapshot(final SnapshotReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                        Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.mapTouchListener = listener;
    }

    /**
     * The callback fires on the next turn of the main thread without waiting for anything to load,
     * unlike the SDK.
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    /**
     * This callback also fires once straight away, since nothing is rendered.
     */
    public void setOnMapRenderCallbadk(final OnMapRenderCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapRenderFinished();
            }
        });
    }

    /** A touch on the map view: the touch listener sees it, and a tap is a click at that point. */
    void onTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mapClickListener != null) {
            mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
        }
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        /**
         * This stub never calls this method.
         */
        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapRenderCallback {
        void onMapRenderFinished();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
