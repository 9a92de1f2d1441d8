/*
 * Adds a setting for whether transformations may change the text's length.
 */
package com.brirovel.tibahairport.components;

public interface TransformationMethodCompat2 extends TransformationMethodCompat {
    void setLengthChangesAllowed(boolean allowLengthChanges);
}
