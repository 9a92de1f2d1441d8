package enums;

/**
 * How MainActivity was reached; put into its intent as the "CallType" extra.
 */
public enum CallType {

    /**
     * The only constant, so a CallType read back is this one or null.
     */
    NOTIFICATION
}
