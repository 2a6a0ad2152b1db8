package ru.talrilix.school.library.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Класс, предназначенный для перехвата событий тачскрина и дальнейшая их отмена в родительском классе
 * Класс называется TouchLayout, но при тач событиях ничего не происходит
 */
class TouchLayout(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    /**
     * Consumes every touch and asks ancestors not to intercept, so scrolling parents can't steal
     * gestures that start here.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)
        return true
    }
}
