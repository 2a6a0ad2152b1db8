/*
 * Lays out radio buttons in a flexbox with radio-group behaviour: checkedId holds the checked
 * button's id, and when another button becomes checked the previous one is unchecked. Taps,
 * check(), adding a checked button and the XML start id all end in setCheckedId, which notifies
 * the CheckedListener. HierarchyHandler wires one shared listener to each direct RadioButton
 * child, and suppressCheck stops programmatic isChecked changes from re-entering that listener.
 */
package ru.talrilix.school.library.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import androidx.annotation.IdRes
import com.google.android.flexbox.FlexboxLayout
import ru.talrilix.school.R

class FlexRadioGroup(context: Context, attrs: AttributeSet) : FlexboxLayout(context, attrs) {
    // Set while buttons are being checked/unchecked programmatically, so the button listener ignores it
    private var suppressCheck: Boolean = false
    private var childCheckedListener: CompoundButton.OnCheckedChangeListener? = null

    private var checkedListener: CheckedListener? = null
    private var hierarchyHandler: HierarchyHandler? = null

    /**
     * -1 means no button is checked, and check(-1) returns the group to that state.
     */
    @IdRes
    private var checkedId: Int = -1

    init {
        val styleable = context.obtainStyledAttributes(attrs, R.styleable.lib_tagGroup)
        // The first attribute of the group holds the id of the initially checked button
        val id = styleable.getResourceId(0, -1)

        if (id != -1) {
            checkedId = id
        }

        styleable.recycle()

        childCheckedListener = ButtonCheckedListener()
        hierarchyHandler = HierarchyHandler()

        // Called on super because the override below only stores outside listeners as the
        // handler's delegate.
        super.setOnHierarchyChangeListener(hierarchyHandler)
    }

    @IdRes
    fun getCheckedRadioButtonId(): Int = checkedId

    fun setOnCheckedChangeListener(listener: CheckedListener) {
        checkedListener = listener
    }

    override fun setOnHierarchyChangeListener(listener: OnHierarchyChangeListener) {
        hierarchyHandler?.delegate = listener
    }

    /**
     * Notifies even when the id is unchanged, since onFinishInflate sends the start id again.
     */
    private fun setCheckedId(@IdRes id: Int) {
        checkedId = id
        checkedListener?.onCheckedChanged2(this, checkedId)
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // Runs before super.addView, so the button listener is not attached yet and setting the id
        // here cannot trigger it.
        if (child is RadioButton && child.isChecked) {
            suppressCheck = true

            getCheckedRadioButtonId().let {
                if (it != -1) {
                    setChildChecked(it, false)
                }
            }

            suppressCheck = false
            if (child.id == -1) child.id = View.generateViewId()
            setCheckedId(child.id)
        }

        super.addView(child, index, params)
    }

    fun check(@IdRes id: Int) {
        // Example: with A checked, check(B) unchecks A and checks B under suppression, then
        // notifies once with B; a second check(B) does nothing.
        if (id == -1 || (id != checkedId)) {
            suppressCheck = true
            getCheckedRadioButtonId().let { if (it != -1) setChildChecked(it, false) }

            if (id != -1) {
                setChildChecked(id, true)
            }
            suppressCheck = false

            setCheckedId(id)
        }
    }

    /**
     * findViewById also searches nested views, and a missing id or a view that is not a
     * RadioButton is ignored. Calls made without suppression on a wired button reach the button
     * listener.
     */
    fun setChildChecked(@IdRes id: Int, isChecked: Boolean) {
        (findViewById<View>(id))?.let {
            if (it is RadioButton) {
                it.isChecked = isChecked
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The XML start id can only be applied once the inflated children exist.
        checkedId.let {
            if (it != -1) {
                suppressCheck = true
                setChildChecked(it, true)
                suppressCheck = false

                setCheckedId(checkedId)
            }
        }
    }

    inner class ButtonCheckedListener : CompoundButton.OnCheckedChangeListener {
        /**
         * Example: with A checked, a tap on B lands here; A is unchecked under suppression and
         * checkedId becomes B.
         */
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            if (suppressCheck) return

            suppressCheck = true

            if (getCheckedRadioButtonId() != -1) {
                setChildChecked(getCheckedRadioButtonId(), false)
            }

            suppressCheck = false
            setCheckedId(buttonView.id)
        }
    }

    inner class HierarchyHandler : OnHierarchyChangeListener {
        var delegate: OnHierarchyChangeListener? = null

        override fun onChildViewAdded(parent: View, child: View) {
            // Only direct children are wired, and a generated id lets checkedId refer to buttons
            // declared without one.
            if (parent == this@FlexRadioGroup) {
                if (child is RadioButton) {
                    if (child.id == -1) child.id = View.generateViewId()
                    child.setOnCheckedChangeListener(childCheckedListener)
                }
            }

            delegate?.onChildViewAdded(parent, child)
        }

        override fun onChildViewRemoved(parent: View, child: View) {
            if (parent == this@FlexRadioGroup) {
                if (child is RadioButton) {
                    child.setOnCheckedChangeListener(null)
                }
            }

            delegate?.onChildViewRemoved(parent, child)
        }

    }

    interface CheckedListener {
        fun onCheckedChanged2(group: FlexRadioGroup, @IdRes checkedId: Int)
    }

}
