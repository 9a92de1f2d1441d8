/*
 * Callback that receives a list of tiles through onItemsChanged.
 */
package app.layout;

import java.util.ArrayList;

import model.Tile;

public interface ItemsListener {
    void onItemsChanged(ArrayList<Tile> items);
}
