/*
 * Wraps a content view under an info text and lets the user switch between a fixed collapsed
 * height and wrapping the content, using a show-all switcher and a shadow. onFinishInflate picks
 * the content view, anchors it below the text and moves the switcher and shadow above it. Toggling
 * collapsed runs updateState, which sets height, label, arrow and shadow and calls
 * applyConstraints to move the switcher. The first onLayout runs updateState once, and each
 * collapsed layout decides whether the content is tall enough to need the switcher at all.
 */
package ru.talrilix.school.library.library.detail.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.auth.session.AttrIdGroups
import app.auth.session.dpToPx
import ru.talrilix.school.R

class MaterialInfoContainerView @JvmOverloads constructor(context: Context,
                                                          attrs: AttributeSet? = null) : ConstraintLayout(context, attrs, 0) {

    /**
     * Set by onFinishInflate to the first child whose tag is not the tagInnerView string; stays
     * null when there is none, and then expanding leaves the switcher where it was.
     */
    var taggedChild: View? = null

    /**
     * Starts collapsed at runtime and expanded in the layout editor; the initializer bypasses the
     * setter, so only later assignments refresh the view.
     */
    private var collapsed = !isInEditMode
        set(value) {
            field = value
            updateState()
        }

    private val infoText: TextView

    private val switcherContainer: View

    private val switcherShadow: View

    private val switcherText: TextView

    private val switcherArrow: View

    private val collapsedHeight: Int

    /**
     * While true, the next onLayout runs updateState and clears it, which defers the first update
     * until layoutParams exist.
     */
    var pendingSetup = true

    init {
        inflate(context, R.layout.library_material_info_container, this)
        infoText = findViewById(R.id.tvInfoContainer)
        switcherContainer = findViewById(R.id.showAllSwitcherContainer)
        switcherShadow = findViewById(R.id.showAllSwitcherShadow)
        switcherText = findViewById(R.id.showAllSwitcherText)
        switcherArrow = findViewById(R.id.showAllSwitcherArrow)
        // Index 1 of AttrIdGroups.colorAttrs supplies the info text and index 0 the collapsed
        // height in pixels, defaulting to 250 dp converted with dpToPx.
        collapsedHeight = context.theme.obtainStyledAttributes(attrs, AttrIdGroups.colorAttrs, 0, 0).run {
            val text = getString(1)
            infoText.text = text ?: ""
            val height = getDimensionPixelOffset(0, 250.dpToPx())
            recycle()
            height
        }

        switcherContainer.visibility = View.VISIBLE
        switcherContainer.setOnClickListener { collapsed = !collapsed }
    }

    fun applyConstraints() {
        ConstraintSet().apply {
            clone(this@MaterialInfoContainerView)
            // Collapsed pins the switcher to the container's bottom edge over the cut-off content;
            // expanded places it directly below the content view instead.
            if(collapsed) {
                connect(switcherContainer.id,
                                 ConstraintSet.BOTTOM,
                                 ConstraintSet.PARENT_ID,
                                 ConstraintSet.BOTTOM
                )
                clear(switcherContainer.id, ConstraintSet.TOP)
            } else {
                taggedChild?.let { child ->
                    connect(switcherContainer.id,
                                     ConstraintSet.TOP,
                                     child.id, ConstraintSet.BOTTOM
                    )
                    clear(switcherContainer.id, ConstraintSet.BOTTOM)
                }
            }
            applyTo(this@MaterialInfoContainerView)
        }

    }

    /**
     * Reads layoutParams without a null check, so it must only run once the view has them, as in
     * onLayout or a switcher click.
     */
    fun updateState() {
        switcherShadow.visibility = if(collapsed) View.VISIBLE else View.GONE
        layoutParams.also { lp ->
            lp.height = if(collapsed) collapsedHeight else LayoutParams.WRAP_CONTENT
        }
        switcherText.text = if(collapsed) context.getString(R.string.see_all)
                else context.getString(R.string.tv_watch_collapse_all_text)
        switcherArrow.rotation = if(collapsed) 0f else 180f
        applyConstraints()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val tag = context.getString(R.string.tagInnerView)
        var child: View? = null
        for(i in 0 until childCount) {
            val candidate = getChildAt(i)
            // Children tagged with the tagInnerView string are skipped; ConstraintSet.clone below
            // requires every child, including the chosen one, to have an id.
            if(candidate.tag != tag) {
                child = candidate
                break
            }
        }

        if(child != null) {
            taggedChild = child

            /* Place the content view below the info text */
            ConstraintSet().apply {
                clone(this@MaterialInfoContainerView)
                clear(child.id, ConstraintSet.TOP)
                connect(child.id,
                                 ConstraintSet.TOP,
                                 infoText.id,
                                 ConstraintSet.BOTTOM
                )
                applyTo(this@MaterialInfoContainerView)
            }

            /* Move views to front */
            removeView(switcherShadow)
            removeView(switcherContainer)
            addView(switcherShadow)
            addView(switcherContainer)

            ConstraintSet().apply {
                clone(this@MaterialInfoContainerView)
                connect(switcherShadow.id,
                                 ConstraintSet.BOTTOM,
                                 switcherContainer.id,
                                 ConstraintSet.TOP)
                applyTo(this@MaterialInfoContainerView)
            }

            applyConstraints()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if(pendingSetup) {
            pendingSetup = false
            updateState()
        }

        // Example: a 500 px collapsedHeight with 100 px of info text leaves 400 px; a 450 px child
        // shows the switcher at 500 px, a 300 px child hides it and the container wraps. The
        // equality branch matters only when the info text has zero height and keeps the switcher
        // while the height is still fixed.
        if(collapsed) taggedChild?.also { child ->
            val maxViewHeight = collapsedHeight - infoText.height

            /* Show switcher when content view height more than max height */
            val show = if(child.height > maxViewHeight) true
                else if(child.height == collapsedHeight) layoutParams?.height != LayoutParams.WRAP_CONTENT
            else false
            switcherContainer.visibility = if(show) VISIBLE else GONE
            switcherShadow.visibility = if(show) VISIBLE else GONE
            // Hiding the switcher here leaves collapsed true but lets the container wrap, so short
            // content is never clipped.
            layoutParams?.also { it.height = if(show) collapsedHeight else LayoutParams.WRAP_CONTENT }
        }
    }
}
