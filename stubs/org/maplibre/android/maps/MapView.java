// Stand-in for MapLibre's MapView (its renderer is native and can't load here): a plain view that fills the style's background color, hands out its map at once and pans the camera with the finger.
package org.maplibre.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.maplibre.android.gestures.AndroidGesturesManager;
import org.maplibre.android.gestures.MoveGestureDetector;
import org.maplibre.android.gestures.StandardGestureDetector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends FrameLayout {
    private static final int NO_STYLE_BACKGROUND = 0xFFF2EFE9;

    private final MapLibreMap map;
    private final List<OnDidFailLoadingMapListener> failListeners = new CopyOnWriteArrayList<>();
    private final List<OnDidFinishLoadingMapListener> finishListeners = new CopyOnWriteArrayList<>();
    private AndroidGesturesManager gestures;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new MapLibreMap(this);
        setWillNotDraw(false);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
        failListeners.clear();
        finishListeners.clear();
    }

    boolean isDestroyed() {
        return destroyed;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (!destroyed) {
            callback.onMapReady(map);
        }
    }

    public void addOnDidFailLoadingMapListener(OnDidFailLoadingMapListener listener) {
        failListeners.add(listener);
    }

    public void removeOnDidFailLoadingMapListener(OnDidFailLoadingMapListener listener) {
        failListeners.remove(listener);
    }

    public void addOnDidFinishLoadingMapListener(OnDidFinishLoadingMapListener listener) {
        finishListeners.add(listener);
    }

    void onMapLoaded() {
        for (OnDidFinishLoadingMapListener listener : finishListeners) {
            listener.onDidFinishLoadingMap();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Style style = map.getStyle();
        canvas.drawColor(style != null ? style.getBackgroundColor() : NO_STYLE_BACKGROUND);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (destroyed) return false;
        if (gestures == null) {
            gestures = new AndroidGesturesManager(getContext());
            gestures.setMoveGestureListener(new MoveGestureDetector.OnMoveGestureListener() {
                @Override
                public boolean onMoveBegin(MoveGestureDetector detector) {
                    map.onMoveBegin(detector);
                    return true;
                }

                @Override
                public boolean onMove(MoveGestureDetector detector, float distanceX, float distanceY) {
                    map.onMove(detector, distanceX, distanceY);
                    return true;
                }

                @Override
                public void onMoveEnd(MoveGestureDetector detector, float velocityX, float velocityY) {
                    map.onMoveEnd(detector);
                }
            });
            gestures.setStandardGestureListener(new StandardGestureDetector.SimpleStandardOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    map.onTap(new PointF(e.getX(), e.getY()));
                    return true;
                }
            });
        }
        // Like the real map, it takes the finger's first touch, so the window hands it the moves that follow.
        return gestures.onTouchEvent(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    public interface OnDidFailLoadingMapListener {
        void onDidFailLoadingMap(String errorMessage);
    }

    public interface OnDidFinishLoadingMapListener {
        void onDidFinishLoadingMap();
    }
}
