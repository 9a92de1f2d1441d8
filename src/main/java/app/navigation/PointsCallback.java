/*
 * Receives the points parsed by PointsLoader, together with the category they were loaded for.
 */
package app.navigation;

import com.brirovel.tibahairport.models.Point;

import java.util.ArrayList;

public interface PointsCallback {

    void onPointsLoaded (ArrayList<Point> points, String category);
}
