/*
 * Declares heartbeat levels, each carrying a fixed integer code, and a check that returns the
 * level due for a named event.
 */
package app.heartbeat;

public interface HeartbeatChecker {
    enum HeartbeatLevel {
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);

        private final int code;

        HeartbeatLevel(int i) {
            this.code = i;
        }

        public int getCode() {
            return this.code;
        }
    }

    HeartbeatLevel checkGlobalHeartbeat(String forEventName);
}
