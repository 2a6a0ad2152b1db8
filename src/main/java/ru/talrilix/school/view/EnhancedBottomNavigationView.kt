package ru.talrilix.school.view

import android.content.Context
import android.util.AttributeSet
import app.widget.NavigationItemListener
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Bottom navigation that keeps every item-selected listener it is given instead of only the last
 * one; a selection counts as handled when one of them handles it (see [NavigationItemListener]).
 */
class EnhancedBottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.bottomNavigationStyle
) : BottomNavigationView(context, attrs, defStyleAttr) {

    val listeners: MutableList<OnNavigationItemSelectedListener> = mutableListOf()

    init {
        super.setOnNavigationItemSelectedListener(NavigationItemListener(this))
    }

    override fun setOnNavigationItemSelectedListener(listener: OnNavigationItemSelectedListener?) {
        listener?.let { listeners.add(it) }
    }
}
