/*
 * Receives ListItem add and remove events and returns a ListItem for a ListItemKey.
 */
package app.listener;

import item.ListItem;

public interface ItemListener {
    void onItemAdded( ListItem item );

    void onItemRemoved( ListItem item );

    ListItem resolve( ListItem.ListItemKey key );
}
