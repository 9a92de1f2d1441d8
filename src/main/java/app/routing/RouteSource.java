/*
 * Describes a named source of routes, offered as a ValueProvider of strings, that accepts a
 * RouteListener; the listener interface declares no methods.
 */
package app.routing;

import app.data.ValueProvider;

public interface RouteSource {
    ValueProvider<String> getRoutes();

    void setRouteListener(RouteListener listener);

    String getName();

    interface RouteListener {
    }
}
