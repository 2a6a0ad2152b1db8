/*
 * A compound view for entering one mark, whose input control is chosen by a grade-system string.
 * setGradeSystemType hides and empties every child and detaches the old text watcher. It then
 * shows one of three things: the horizontal list of mark variants, a text field with a range hint
 * and a GradeValueWatcher, or a fixed label. setMarkValue calls it first and then fills the chosen
 * control, and getMarkValue reads back from the same control. The stored gradeSystemType is the
 * shared state that decides which control is read, and the watcher also reads it through a
 * provider.
 */
package ru.talrilix.school.library.journal.ui.widgets

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.edit_mark_widget.view.*
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.core.model.GradeSystemDTO
import melbevo.view.ErrorView
import app.ui.text.GradeValueWatcher
import ru.talrilix.school.library.journal.ui.adapters.MarkVariantsAdapter

/**
 * Has only the context-and-attributes constructor used by layout inflation; init inflates
 * edit_mark_widget into this view and shows the edit border until a type is set.
 */
class EditMarkWidget(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    /**
     * Only SELECTABLE and EDITABLE get an input control; NO_MARK, NOT_ATTESTED and ACADEMIC_DEBT
     * show a fixed label, and NOT_DEFINED shows nothing.
     */
    enum class MarkInputType {
        EDITABLE,
        SELECTABLE,
        NO_MARK,
        NOT_ATTESTED,
        ACADEMIC_DEBT,
        NOT_DEFINED
    }

    /**
     * Created on first use inside setGradeSystemType, so the list has no adapter until a
     * selectable type has been set.
     */
    private val markVariantsAdapter by lazy { MarkVariantsAdapter(context, this) }
    /**
     * getMarkValue and the watcher's provider both read this field, so a mark can only be read
     * back after a type has been set.
     */
    private var gradeSystemType: String? = null
    /**
     * Non-null only while an editable type is set; it is replaced on every type change, so at most
     * one watcher is attached to etMark.
     */
    private var hintWatcher: GradeValueWatcher? = null
    /**
     * The setter also hands the new listener to the current watcher, so a listener assigned after
     * the type still reaches it.
     */
    var listener: ErrorView? = null
        set(value) {
            field = value
            hintWatcher?.listener = value
        }

    /**
     * When markValue is null the widget stays in the empty state left by the reset. For the
     * fixed-label types and unknown types the value is ignored, because the label comes from the
     * type alone.
     */
    fun setMarkValue(markValue: String?, systemType: String?) {
        setGradeSystemType(systemType)
        markValue?.let {
            when (parseSystemType(systemType)) {
                MarkInputType.NO_MARK -> {
                }
                MarkInputType.NOT_ATTESTED -> {
                }
                MarkInputType.NOT_DEFINED -> {
                }
                MarkInputType.SELECTABLE -> {
                    // The cast holds because setGradeSystemType has just installed
                    // markVariantsAdapter for a selectable type.
                    val adapter = rvMarkVariants.adapter as MarkVariantsAdapter
                    adapter.setMarkSet(systemType)
                    // Variants are compared to markValue by equality: with variants 2, 3, 4, 5 and
                    // value "4", index 2 becomes selectedPosition and only that item is redrawn.
                    // If nothing matches, no variant is selected.
                    adapter.marks?.let { array ->
                        array.forEachIndexed { i, mark ->
                            if (mark == markValue) {
                                adapter.selectedPosition = i
                                adapter.selectedValue = markValue
                                adapter.notifyItemChanged(i)
                            }
                        }
                    }
                }
                MarkInputType.ACADEMIC_DEBT -> {
                }
                MarkInputType.EDITABLE -> etMark.setText(markValue)
            }
        }
        // Clears the border that init turned on.
        setEditBorder(false)
    }

    /**
     * Matching is exact and case-sensitive, and null or any unlisted string gives NOT_DEFINED. For
     * example, "five" gives SELECTABLE but "Five" gives NOT_DEFINED.
     */
    fun parseSystemType(systemType: String?): MarkInputType {
        return when (systemType) {
            "decimal" -> MarkInputType.EDITABLE
            "hundred" -> MarkInputType.EDITABLE
            "abc" -> MarkInputType.SELECTABLE
            "five" -> MarkInputType.SELECTABLE
            "approve" -> MarkInputType.SELECTABLE
            "criterial" -> MarkInputType.EDITABLE
            "nscale" -> MarkInputType.EDITABLE
            "debt" -> MarkInputType.ACADEMIC_DEBT
            "not_attested" -> MarkInputType.NOT_ATTESTED
            "no_mark" -> MarkInputType.NO_MARK
            else -> MarkInputType.NOT_DEFINED
        }
    }

    /**
     * Returns the selected variant's value for selectable types and the field text for editable
     * ones, which is an empty string when nothing was typed. It returns null for the fixed-label
     * types, for unknown types, or before any type was set.
     */
    fun getMarkValue(): String? {
        var result: String? = null
        gradeSystemType?.let {
            when (parseSystemType(it)) {
                MarkInputType.NO_MARK -> {
                }
                MarkInputType.NOT_ATTESTED -> {
                }
                MarkInputType.NOT_DEFINED -> {
                }
                MarkInputType.SELECTABLE -> result = (rvMarkVariants.adapter as MarkVariantsAdapter).selectedValue
                MarkInputType.ACADEMIC_DEBT -> {
                }
                MarkInputType.EDITABLE -> result = etMark.text.toString()
            }
        }
        return result
    }

    /**
     * Resource 0 removes the background entirely.
     */
    fun setEditBorder(show: Boolean) {
        if (show) setBackgroundResource(R.drawable.shape_mark_edge)
        else setBackgroundResource(0)
    }

    /**
     * The old watcher is detached first, so clearing etMark below does not run it. Then every
     * child is hidden and emptied and any selection is dropped; only after that is the new type
     * stored and its control shown.
     */
    fun setGradeSystemType(systemType: String?) {
        hintWatcher?.let { watcher ->
            etMark.removeTextChangedListener(watcher.textWatcher)
            watcher.listener = null
        }
        hintWatcher = null
        rvMarkVariants.visibility = View.GONE
        etMark.visibility = View.GONE
        tvMark.visibility = View.GONE
        tvHint.visibility = View.GONE
        etMark.text.clear()
        tvMark.text = ""
        rvMarkVariants.adapter?.let { adapter ->
            (adapter as MarkVariantsAdapter).deselect()
        }
        // Special types report their fixed mark themselves, the others start empty
        if (systemType !in GradeSystemDTO.SPECIAL_TYPES) {
            listener?.showError3("")
        }
        // Stored before the when, because the input-type choice below and the watcher's provider
        // read this field rather than the parameter.
        gradeSystemType = systemType
        when (parseSystemType(systemType)) {
            MarkInputType.NO_MARK -> {
                setSpecialTypesMark("Б/О")
            }
            MarkInputType.NOT_ATTESTED -> {
                setSpecialTypesMark("Н/А")
            }
            MarkInputType.NOT_DEFINED -> {
            }
            MarkInputType.SELECTABLE -> {
                hintWatcher = null
                rvMarkVariants.visibility = View.VISIBLE
                // The adapter is installed once and reused across type changes; setMarkSet then
                // loads the variants for the current type.
                if (rvMarkVariants.adapter == null) {
                    rvMarkVariants.adapter = markVariantsAdapter
                }
                ((rvMarkVariants.adapter as MarkVariantsAdapter)).setMarkSet(systemType)
            }
            MarkInputType.ACADEMIC_DEBT -> {
                setSpecialTypesMark("А/З")
            }
            MarkInputType.EDITABLE -> {
                rvMarkVariants.visibility = View.GONE
                etMark.visibility = View.VISIBLE
                tvHint.visibility = View.VISIBLE
                // "decimal" puts 10 into the hint, while "hundred" and "nscale" put 100.
                // "criterial" gets an empty hint, although tvHint is still made visible.
                tvHint.text = when (systemType) {
                    "decimal" -> resources.getString(
                        R.string.journal_edit_mark_widget_hint,
                        10
                    )
                    "hundred" -> resources.getString(
                        R.string.journal_edit_mark_widget_hint,
                        100
                    )
                    "nscale" -> resources.getString(
                        R.string.journal_edit_mark_widget_hint,
                        100
                    )
                    else -> ""
                }
                // The provider returns the live field rather than the value captured now, so the
                // watcher always sees the widget's current type.
                val watcher = GradeValueWatcher(object : GradeValueWatcher.GradeSystemTypeProvider {
                    override fun getSystemType(): String? {
                        return gradeSystemType
                    }
                })
                hintWatcher = watcher
                watcher.editText = etMark
                watcher.listener = listener
                etMark.addTextChangedListener(watcher.textWatcher)
                // The three numeric scales get a number input class; "criterial" gets text input.
                etMark.setInputType(
                    when (gradeSystemType) {
                        "nscale", "hundred", "decimal" -> InputType.TYPE_CLASS_NUMBER
                        else -> InputType.TYPE_CLASS_TEXT
                    }
                )
            }
        }
        setEditBorder(false)
    }

    /**
     * Used for the types without an input control; the same label is also passed to listener's
     * showError3.
     */
    private fun setSpecialTypesMark(value: String) {
        tvMark.visibility = View.VISIBLE
        tvMark.text = value
        listener?.showError3(value)
    }

    init {
        LayoutInflater
            .from(context)
            .inflate(R.layout.edit_mark_widget, this, true)
            .run {
                rvMarkVariants.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
                // The !! makes construction fail if the divider drawable cannot be loaded.
                dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.shape_edit_mark_divider)!!)
                rvMarkVariants.addItemDecoration(dividerItemDecoration)
            }
        setEditBorder(true)
    }
}
