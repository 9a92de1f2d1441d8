// Stand-in for Google Maps' GoogleMap (play-services-maps): keeps the markers and lines added to it
// and draws them in a plain view, projected (Web Mercator) around the camera target.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    /**
     * Has only onFinish here; the Google Maps interface also declares onCancel, which this stub
     * never calls.
     */
    public interface CancelableCallback {
        void onFinish();
    }

    private final List<MarkerOptions> markers = new ArrayList<>();
    private final List<List<LatLng>> lines = new ArrayList<>();
    private final List<Integer> lineColors = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    final View view;

    GoogleMap(Context context) {
        view = new Drawing(context);
    }

    /**
     * Returns nothing in this stub, where Google Maps returns the added Marker; likewise
     * addPolyline and addPolygon return no Polyline or Polygon here.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }

    public void addPolyline(PolylineOptions options) {
        addLine(options.getPoints(), options.getColor());
    }

    public void addPolygon(PolygonOptions options) {
        List<LatLng> closed = new ArrayList<>(options.getPoints());
        if (!closed.isEmpty()) {
            closed.add(closed.get(0));
        }
        // Only the outline in the stroke colour is drawn here; Google Maps also fills a polygon
        // with its fill colour.
        addLine(closed, options.getStrokeColor());
    }

    private void addLine(List<LatLng> points, int color) {
        lines.add(new ArrayList<>(points));
        lineColors.add(color);
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(2f, Math.min(21f, update.zoom));
        }
        view.invalidate();
    }

    /** Moves at once (there is no animation here) and then reports the move finished. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    private class Drawing extends View {

        private final float density = getResources().getDisplayMetrics().density;
        private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

        Drawing(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xE3, 0xEC, 0xF2));
            // One fixed width for every line here, where Google Maps draws each line with the
            // width set in its options.
            line.setStrokeWidth(3 * density);
            dot.setColor(Color.rgb(0xC6, 0x28, 0x28));
            text.setColor(Color.rgb(0x21, 0x21, 0x21));
            text.setTextSize(14 * density);
        }

        /** Web Mercator with 256 dp tiles, the camera target in the middle of the view. */
        private PointF project(LatLng p) {
            double size = 256 * density * Math.pow(2, zoom);
            double x = (p.longitude - target.longitude) / 360 * size;
            double y = (mercatorY(target.latitude) - mercatorY(p.latitude)) * size;
            return new PointF(getWidth() / 2f + (float) x, getHeight() / 2f + (float) y);
        }

        private double mercatorY(double latitude) {
            double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
            return Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (int i = 0; i < lines.size(); i++) {
                line.setColor(lineColors.get(i));
                List<LatLng> points = lines.get(i);
                for (int j = 1; j < points.size(); j++) {
                    PointF a = project(points.get(j - 1));
                    PointF b = project(points.get(j));
                    canvas.drawLine(a.x, a.y, b.x, b.y, line);
                }
            }
            float half = 12 * density;
            for (MarkerOptions marker : markers) {
                if (marker.getPosition() == null) {
                    continue;
                }
                PointF p = project(marker.getPosition());
                Drawable icon = marker.getIcon() == null ? null
                        : getContext().getDrawable(marker.getIcon().getResourceId());
                if (icon != null) {
                    canvas.save();
                    canvas.rotate(marker.getRotation(), p.x, p.y);
                    icon.setBounds((int) (p.x - half), (int) (p.y - half), (int) (p.x + half), (int) (p.y + half));
                    icon.draw(canvas);
                    canvas.restore();
                } else {
                    canvas.drawCircle(p.x, p.y, 6 * density, dot);
                }
                // an icon's title goes under it, so it stays readable over a dot marker at the same place
                if (marker.getTitle() != null && icon != null) {
                    // Titles are always drawn beside markers here; Google Maps shows a marker's
                    // title only in its info window.
                    canvas.drawText(marker.getTitle(), p.x - text.measureText(marker.getTitle()) / 2,
                            p.y + half + text.getTextSize(), text);
                } else if (marker.getTitle() != null) {
                    canvas.drawText(marker.getTitle(), p.x + half, p.y + text.getTextSize() / 3, text);
                }
            }
        }
    }
}
