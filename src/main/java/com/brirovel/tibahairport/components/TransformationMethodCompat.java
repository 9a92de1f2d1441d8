/*
 * Text transformation contract: a method that reacts to focus changes and a method that returns
 * the displayed form of the source text.
 */
package com.brirovel.tibahairport.components;

import android.graphics.Rect;
import android.view.View;

public interface TransformationMethodCompat {
    void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect);

    CharSequence getTransformation(CharSequence source, View view);
}
