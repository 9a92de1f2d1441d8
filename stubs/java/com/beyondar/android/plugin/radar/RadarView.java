// Stand-in for BeyondAR's RadarView (com.beyondar, served by no registry): a north-up radar with
// the user in the middle and a dot for each object of the plugin's World within its range.
package com.beyondar.android.plugin.radar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import com.beyondar.android.world.BeyondarObject;
import com.beyondar.android.world.GeoObject;
import com.beyondar.android.world.World;

public class RadarView extends View {

    RadarWorldPlugin plugin;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;

    public RadarView(Context context) {
        super(context);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(0xCC, 0x1B, 0x3A, 0x4B));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.rgb(0x66, 0xBB, 0x6A));
        canvas.drawCircle(cx, cy, 2 * density, paint);
        if (plugin == null || plugin.world == null) {
            return;
        }
        World world = plugin.world;
        float[] result = new float[2];
        paint.setColor(plugin.getListColor(World.LIST_TYPE_DEFAULT));
        float dot = plugin.getListDotRadius(World.LIST_TYPE_DEFAULT) * density;
        for (BeyondarObject object : world.getBeyondarObjectList(World.LIST_TYPE_DEFAULT)) {
            if (!(object instanceof GeoObject)) {
                continue;
            }
            GeoObject geo = (GeoObject) object;
            Location.distanceBetween(world.getLatitude(), world.getLongitude(),
                    geo.getLatitude(), geo.getLongitude(), result);
            if (result[0] > plugin.getMaxDistance()) {
                continue;
            }
            double bearing = Math.toRadians(result[1]);
            double along = result[0] / plugin.getMaxDistance() * (radius - dot);
            canvas.drawCircle(cx + (float) (Math.sin(bearing) * along),
                    cy - (float) (Math.cos(bearing) * along), dot, paint);
        }
    }
}
