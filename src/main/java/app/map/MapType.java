package app.map;

import android.app.Activity;

import com.brirovel.tibahairport.R;

/**
 * The indoor maps with what each needs: its titles, the building list asset with its points of
 * interest, the background image (a path relative to the bundled finding-path page) with its size
 * in pixels, the start position in those pixels, the default walls and the path matrix type.
 * Walls are line segments "x1,y1,x2,y2" in grid cells (20 pixels each), joined by ";"; the matrix
 * type is the number of neighbours a path step may go to ("4" or "8"). The static helpers take the
 * constant's value, as the map screen keeps it.
 */
public enum MapType {

    /**
     * At 20 pixels per cell, 2000 by 1200 pixels is 100 by 60 cells. The start (1000, 1100) is
     * cell (50, 55). The walls are two segments on row 30 with an opening between columns 44 and
     * 56.
     */
    mapTypeArrival(0, R.string.map_title_arrival, R.string.map_type_arrival,
            "MadinahAirportArrivalBuildings.json", "images/MadinahAirportArrival.png",
            2000, 1200, 1000, 1100, "0,30,44,30;56,30,99,30", "8"),

    mapTypeDeparture(1, R.string.map_title_departure, R.string.map_type_departure,
            "MadinahAirportDepartureBuildings.json", "images/MadinahAirportDeparture.png",
            2000, 1200, 1000, 100, "0,30,44,30;56,30,99,30", "8"),

    /**
     * 1200 by 800 pixels is 60 by 40 cells. The walls run down column 30 with an opening between
     * rows 14 and 26, and the start (600, 700) is cell (30, 35).
     */
    mapTypeBottom(2, R.string.map_title_bottom, R.string.map_type_bottom,
            "MadinahAirportBottomBuildings.json", "images/MadinahAirportBottom.png",
            1200, 800, 600, 700, "30,0,30,14;30,26,30,39", "8");

    /**
     * fromValue matches on this. If two constants shared a value, the one declared first would
     * always win.
     */
    public final int value;
    private final int mapTitle, title;
    private final String buildingFile, backgroundImage, walls, matrixType;
    private final int width, height, startX, startY;

    MapType(int value, int mapTitle, int title, String buildingFile, String backgroundImage,
            int width, int height, int startX, int startY, String walls, String matrixType) {
        this.value = value;
        this.mapTitle = mapTitle;
        this.title = title;
        this.buildingFile = buildingFile;
        this.backgroundImage = backgroundImage;
        this.width = width;
        this.height = height;
        this.startX = startX;
        this.startY = startY;
        this.walls = walls;
        this.matrixType = matrixType;
    }

    /**
     * Any value that is no constant's gives the arrival map.
     */
    private static MapType fromValue(int value) {
        for (MapType type : values()) {
            if (type.value == value)
                return type;
        }
        return mapTypeArrival;
    }

    public static String getMapTitleByType(Activity activity, int value) {
        return activity.getString(fromValue(value).mapTitle);
    }

    public static String getTitleByType(Activity activity, int value) {
        return activity.getString(fromValue(value).title);
    }

    /**
     * A new array on every call: the map screen moves the one it holds as points are chosen and
     * compares it with a fresh one.
     */
    public static int[] getCurrentLocationCoordinatesByType(Activity activity, int value) {
        MapType type = fromValue(value);
        return new int[]{type.startX, type.startY};
    }

    /**
     * activity is not read here, nor in the other getters that return no resource string, so a
     * null activity does not throw in them.
     */
    public static String getDefaultWallsByType(Activity activity, int value) {
        return fromValue(value).walls;
    }

    /**
     * Width first, then height, both in pixels of the background image.
     */
    public static int[] getImageSizeByType(Activity activity, int value) {
        MapType type = fromValue(value);
        return new int[]{type.width, type.height};
    }

    public static String getMatrixTypeByType(Activity activity, int value) {
        return fromValue(value).matrixType;
    }

    public static String getBackgroundImagePathByType(Activity activity, int value) {
        return fromValue(value).backgroundImage;
    }

    public static String getBuildingFileByType(Activity activity, int value) {
        return fromValue(value).buildingFile;
    }

    public static String getInformationText(Activity activity) {
        return activity.getString(R.string.map_information);
    }

    public static String getMapPointLabelText(Activity activity) {
        return activity.getString(R.string.map_points);
    }

    public static String getSearchLabelText(Activity activity) {
        return activity.getString(R.string.map_search);
    }
}
