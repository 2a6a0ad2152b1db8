/*
 * Binds ItemTabLayout to UIMonth, so each tab shows a month's toString and item lookups use
 * UIMonth.
 */
package ru.talrilix.school.library.journal.ui.widgets

import android.content.Context
import android.util.AttributeSet
import ru.talrilix.school.library.mvp.models.UIMonth

class MonthItemTabLayout(
    context: Context,
    attrs: AttributeSet
) : ItemTabLayout<UIMonth>(context, attrs)
