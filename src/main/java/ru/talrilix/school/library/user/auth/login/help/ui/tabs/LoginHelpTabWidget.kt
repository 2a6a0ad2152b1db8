/*
 * Horizontally scrolling role selector. The init block inflates the layout into the widget.
 * setItems fills the FlexRadioGroup with one radio button per ChipItem, using each item's ordinal
 * as the button id. setOnCheckedChangeListener maps a checked id back to its ChipItem and scrolls
 * the widget so the chosen button sits near the left edge.
 */
package ru.talrilix.school.library.user.auth.login.help.ui.tabs

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import android.widget.RadioButton
import androidx.core.view.get
import app.auth.session.dpToPx
import f.a.a.a.m2.a.b.c.a.tabs.ChipItem
import ru.talrilix.school.R
import ru.talrilix.school.library.widget.FlexRadioGroup

class LoginHelpTabWidget(
    context: Context,
    attrs: AttributeSet?
) : HorizontalScrollView(context, attrs, 0) {

    private val inflater = LayoutInflater.from(context)

    companion object {
        // Space left of the checked button after scrolling; 32 dp is converted to pixels once and
        // shared by every instance.
        private val scrollOffset = 32.dpToPx()
    }

    init {
        inflater.inflate(R.layout.access_helpful_widget, this, true)
    }

    /**
     * One radio button per item; its id is the item's ordinal, which the checked listener reads back.
     */
    fun setItems(items: List<ChipItem>) {
        val group = findViewById<FlexRadioGroup>(R.id.tabGroup)
        // Clearing first lets setItems run again without duplicating buttons.
        group.removeAllViews()
        items.forEach { item ->
            group.addView(RadioButton(context).apply {
                // Using the ordinal as the id lets the listener index ChipItem.values() directly.
                id = item.ordinal
                setText(item.titleRes)
            })
        }
    }

    fun setOnCheckedChangeListener(checkedItemListener: (ChipItem) -> Unit) {
        findViewById<FlexRadioGroup>(R.id.tabGroup).setOnCheckedChangeListener(
            object : FlexRadioGroup.CheckedListener {
                override fun onCheckedChanged2(
                    group: FlexRadioGroup,
                    checkedId: Int
                ) {
                    checkedItemListener(ChipItem.values()[checkedId])
                    // group[checkedId] takes the child at that index, so it is the checked button
                    // only when child index equals ordinal, that is when items were given in enum
                    // order starting from the first value.
                    val linearLayout = group[checkedId]
                    // If the button's left edge is at 400 px and the offset is 64 px, the scroll
                    // target is 336 px.
                    val scrollX = linearLayout.left - scrollOffset

                    findViewById<HorizontalScrollView>(R.id.scrollView).run {
                        // Posting defers the scroll until after the layout pass that is already
                        // queued.
                        post {
                            // The widget itself scrolls, the inner view only posts the action
                            this@LoginHelpTabWidget.smoothScrollTo(scrollX, 0)
                        }
                    }
                }
            }
        )
    }
}
