/*
 * Callback that receives the Points parsed by AugmentedJsonParser and the fromWhere tag passed to
 * it.
 */
package com.brirovel.tibahairport.components;

import com.brirovel.tibahairport.models.Point;

import java.util.ArrayList;

public interface OnAugmentedJsonParserListener  {
    public void onParsingFinished(ArrayList<Point> points, String fromWhere);
}
