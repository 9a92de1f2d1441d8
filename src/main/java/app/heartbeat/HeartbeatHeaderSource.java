/*
 * Supplies the heartbeat header string asynchronously through a ValueProvider.
 */
package app.heartbeat;

import tasks.ValueProvider;

public interface HeartbeatHeaderSource {
  ValueProvider<String> getHeartbeatsHeader();
}
