/*
 * A TextView that can be inflated from XML. Its constructor hands the attributes to
 * applyAttributes, whose body is empty, so it behaves as a plain TextView.
 */
package com.brirovel.tibahairport.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
    }
}
