/*
 * LinearLayout subclass adding no behaviour, with only the context-and-attributes constructor.
 */
package ru.talrilix.school.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class QuestionsLinearLayout extends LinearLayout {
    public QuestionsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
