/*
 * A RelativeLayout subclass with no added behaviour and only the constructor used for XML
 * inflation with attributes.
 */
package com.haarman.supertooltips;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ToolTipRelativeLayout extends RelativeLayout {

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
