// Stand-in for BeyondAR's OnClickBeyondarObjectListener (com.beyondar, served by no registry).
package com.beyondar.android.view;

import com.beyondar.android.world.BeyondarObject;

import java.util.ArrayList;

public interface OnClickBeyondarObjectListener {
    /** The objects under the tap, possibly none. */
    void onClickBeyondarObject(ArrayList<BeyondarObject> beyondarObjects);
}
