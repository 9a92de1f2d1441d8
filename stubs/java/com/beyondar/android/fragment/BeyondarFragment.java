// Stand-in for BeyondAR's BeyondarFragment (com.beyondar, served by no registry): no camera and no
// 3D view, but a plain top-down view (north up, the world's position in the middle) that shows each
// object's adapter view, or its name, by bearing and distance; a tap hands back the objects under it.
package com.beyondar.android.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beyondar.android.view.BeyondarViewAdapter;
import com.beyondar.android.view.OnClickBeyondarObjectListener;
import com.beyondar.android.world.BeyondarObject;
import com.beyondar.android.world.GeoObject;
import com.beyondar.android.world.World;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BeyondarFragment extends Fragment {

    private World world;
    private BeyondarViewAdapter viewAdapter;
    private OnClickBeyondarObjectListener clickListener;
    private float maxDistanceToRender = 100;
    private boolean showFps;
    private WorldLayout layout;

    public BeyondarFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = new WorldLayout(inflater.getContext());
        return layout;
    }

    @Override
    public void onDestroyView() {
        layout = null;
        super.onDestroyView();
    }

    public void setWorld(World world) {
        this.world = world;
        refresh();
    }

    public void setBeyondarViewAdapter(BeyondarViewAdapter adapter) {
        viewAdapter = adapter;
        if (layout != null) {
            layout.forgetViews();
        }
        refresh();
    }

    public void setOnClickBeyondarObjectListener(OnClickBeyondarObjectListener listener) {
        clickListener = listener;
    }

    /** Shows how fast the view redrew last. */
    public void showFPS(boolean show) {
        showFps = show;
        if (layout != null) {
            layout.invalidate();
        }
    }

    /** Metres at the view's edge; farther objects are not shown. */
    public void setMaxDistanceToRender(float meters) {
        maxDistanceToRender = meters;
        refresh();
    }

    private void refresh() {
        if (layout != null) {
            layout.placeObjects();
        }
    }

    private class WorldLayout extends FrameLayout {

        private final List<BeyondarObject> shown = new ArrayList<>();
        private final List<View> views = new ArrayList<>();
        private final List<PointF> positions = new ArrayList<>();
        private final float density = getResources().getDisplayMetrics().density;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private long lastDraw;

        WorldLayout(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
            setWillNotDraw(false);
            paint.setTextSize(14 * density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            post(new Runnable() {
                @Override
                public void run() {
                    placeObjects();
                }
            });
        }

        void forgetViews() {
            removeAllViews();
            shown.clear();
            views.clear();
            positions.clear();
        }

        /** Makes a view for each object within range and puts it by its bearing and distance. */
        void placeObjects() {
            if (world == null || getWidth() == 0) {
                return;
            }
            List<BeyondarObject> before = new ArrayList<>(shown);
            List<View> beforeViews = new ArrayList<>(views);
            forgetViews();
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            float[] result = new float[2];
            for (BeyondarObject object : world.getBeyondarObjectList(World.LIST_TYPE_DEFAULT)) {
                if (!(object instanceof GeoObject)) {
                    continue;
                }
                GeoObject geo = (GeoObject) object;
                Location.distanceBetween(world.getLatitude(), world.getLongitude(),
                        geo.getLatitude(), geo.getLongitude(), result);
                if (result[0] > maxDistanceToRender) {
                    continue;
                }
                double bearing = Math.toRadians(result[1]);
                double along = result[0] / maxDistanceToRender * radius;
                object.getScreenPositionCenter().set(getWidth() / 2f + (float) (Math.sin(bearing) * along),
                        getHeight() / 2f - (float) (Math.cos(bearing) * along));
                int index = before.indexOf(object);
                View recycled = index < 0 ? null : beforeViews.get(index);
                View view;
                PointF position;
                if (viewAdapter != null) {
                    viewAdapter.setPosition(object.getScreenPositionCenter());
                    view = viewAdapter.getView(object, recycled, this);
                    position = new PointF(viewAdapter.getPosition().x, viewAdapter.getPosition().y);
                } else {
                    view = recycled != null ? recycled : label();
                    ((TextView) view).setText(object.getName());
                    position = new PointF(object.getScreenPositionCenter().x, object.getScreenPositionCenter().y);
                }
                if (view == null) {
                    continue;
                }
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                shown.add(object);
                views.add(view);
                positions.add(position);
            }
        }

        private TextView label() {
            TextView label = new TextView(getContext());
            label.setTextColor(Color.WHITE);
            label.setCompoundDrawablesWithIntrinsicBounds(0, world.getDefaultImage(), 0, 0);
            return label;
        }

        /** Each view is centred on the position given for it. */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            for (int i = 0; i < views.size(); i++) {
                View view = views.get(i);
                int x = (int) (positions.get(i).x - view.getMeasuredWidth() / 2f);
                int y = (int) (positions.get(i).y - view.getMeasuredHeight() / 2f);
                view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
            }
        }

        /** The world takes every tap, also those on the objects' views. */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && clickListener != null) {
                ArrayList<BeyondarObject> touched = new ArrayList<>();
                Rect hit = new Rect();
                for (int i = 0; i < views.size(); i++) {
                    views.get(i).getHitRect(hit);
                    if (hit.contains((int) event.getX(), (int) event.getY())) {
                        touched.add(shown.get(i));
                    }
                }
                clickListener.onClickBeyondarObject(touched);
            }
            return true;
        }

        /** The user in the middle and a ring at the render distance. */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            paint.setColor(Color.rgb(0x90, 0xA4, 0xAE));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, Math.min(cx, cy) - density, paint);
            paint.setColor(Color.rgb(0x66, 0xBB, 0x6A));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, 5 * density, paint);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            long now = SystemClock.uptimeMillis();
            if (showFps && lastDraw != 0 && now > lastDraw) {
                paint.setColor(Color.WHITE);
                canvas.drawText(String.format(Locale.US, "%.1f fps", 1000f / (now - lastDraw)),
                        8 * density, 20 * density, paint);
            }
            lastDraw = now;
        }
    }
}
