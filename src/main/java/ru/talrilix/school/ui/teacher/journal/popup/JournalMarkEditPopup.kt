/*
 * Shows a small focused popup under a tapped journal cell where a mark can be typed, and reports
 * opening and closing to one of two callbacks, depending on whether a regular cell or a final cell
 * was passed. show() fills the header and the edit field, sets the input filters, raises the soft
 * keyboard and places the window; hide() hides the keyboard, reads the trimmed text and hands the
 * old and new marks to the matching listener, then clears data and dismisses. isVisible guards
 * both calls, so a repeated show or hide does nothing, and the pause and destroy lifecycle hooks
 * route to hide().
 */
package ru.talrilix.school.ui.teacher.journal.popup

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.resources.ResourceProvider
import app.journal.melbevo2.JournalMelbeVoCell
import app.journal.popup.MarkInputFilter
import app.journal.popup.PopupClickListener
import app.journal.popup.PopupDismissListener
import app.journal.popup.PopupTouchListener
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.marks.MarkFinalType
import ru.talrilix.school.databinding.LayoutFastModeEditBinding
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalCell
import app.auth.session.toDateString

/**
 * Both callbacks get true with null marks when the popup opens, and false with the old and new
 * marks when it closes.
 */
class JournalMarkEditPopup(
    private val context: Context,
    private val fastListener: ((
        open: Boolean, fastCell: JournalNormalCell?, oldMark: String?, newMark: String?, cellPosition: Int?
    ) -> Unit)?,
    private val finalListener: ((
        open: Boolean, finalCell: JournalMelbeVoCell?, oldMark: String?, newMark: String?
    ) -> Unit)?
): LifecycleObserver {
    /**
     * show() sets exactly one of the two fields, and hide() reports to the listener whose field is
     * set.
     */
    data class Data(val fastCell: JournalNormalCell? = null, val finalCell: JournalMelbeVoCell? = null)

    var isVisible = false

    /**
     * Keeps its last value when show() gets no position, so a fast-cell edit without a position
     * reports the previous one.
     */
    var cellPosition = 0
    var data: Data? = null
    /**
     * Set by show() and passed to the listener as the old mark in hide().
     */
    var currentMark: String? = ""

    private val binding = LayoutFastModeEditBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.layout_fast_mode_edit, null, false)
    )
    private val popupWindow = PopupWindow(
        binding.root, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT
    ).apply {
        // Focusable so the edit field can take keyboard input inside the popup window.
        isFocusable = true
        animationStyle = R.style.FadeAnimation
        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
    }

    init {
        binding.root.setOnClickListener(PopupClickListener(this))
        popupWindow.run {
            isOutsideTouchable = true
            setOnDismissListener(PopupDismissListener(this@JournalMarkEditPopup))
            setTouchInterceptor(PopupTouchListener(this@JournalMarkEditPopup))
        }
    }

    fun show(
        fastCell: JournalNormalCell? = null, finalCell: JournalMelbeVoCell? = null,
        anchor: View, markType: String?, cellPosition: Int? = null, dateS: String? = null
    ) {
        if (!isVisible) {
            isVisible = true
            var tvName = ""
            var tvDate = ""
            // If both cells are given, both listeners hear the open, but the final-cell branch
            // below overwrites data, the name, the mark and the filters, so only the final
            // listener hears the close.
            if (fastCell != null) {
                if (cellPosition != null) {
                    this.cellPosition = cellPosition
                }
                data = Data(fastCell = fastCell)
                fastListener?.invoke(true, fastCell, null, null, this.cellPosition)
                tvName = fastCell.name
                tvDate = fastCell.currentDate.toDateString()
                currentMark = markType
                binding.etMark.run {
                    setInputType(InputType.TYPE_CLASS_TEXT)
                    // Fast cells accept up to three characters, each from fullMarkChars.
                    filters = arrayOf(MarkInputFilter(fullMarkChars), InputFilter.LengthFilter(3))
                }
            }
            if (finalCell != null) {
                data = Data(finalCell = finalCell)
                finalListener?.invoke(true, finalCell, null, null)
                tvName = finalCell.studentName
                // Numeric marks are normalised through Int, so "05" becomes "5"; non-numeric text
                // gives null here.
                currentMark = markType?.toIntOrNull()?.toString()
                if (markType != null && currentMark == null) {
                    // Only the first six MarkFinalType constants are searched; a match on type
                    // yields its shortType, otherwise the field opens empty.
                    currentMark = MarkFinalType.values().take(6).firstOrNull { it.type == markType }?.shortType
                }
                binding.etMark.run {
                    setInputType(InputType.TYPE_CLASS_TEXT)
                    // Final cells accept a single character from shortMarkChars.
                    filters = arrayOf(MarkInputFilter(shortMarkChars), InputFilter.LengthFilter(1))
                }
                tvDate = dateS ?: ""
            }
            binding.run {
                tvUserName.text = tvName
                this.tvDate.text = tvDate
                etMark.apply {
                    // The two literal values are replaced by string resources; in every case the
                    // cursor goes to the end of the text.
                    when (currentMark) {
                        "Зачёт" -> {
                            setText(context.resources.getString(R.string.journal_credit_put_mark))
                            setSelection(context.resources.getString(R.string.journal_credit_put_mark).length)
                        }
                        "Незачёт" -> {
                            setText(context.resources.getString(R.string.journal_not_credit_put_mark))
                            setSelection(context.resources.getString(R.string.journal_not_credit_put_mark).length)
                        }
                        else -> {
                            setText(currentMark)
                            setSelection(currentMark?.length ?: 0)
                        }
                    }
                }.requestFocus()
                (etMark.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
            }
            popupWindow.run {
                // The popup is not laid out yet, so it is measured first to get the width used for
                // centering.
                binding.root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                val location = IntArray(2); anchor.getLocationOnScreen(location)
                // Centers the popup under the anchor. For example, an anchor at x=100 with width
                // 80 and a popup 60 wide gives 100+40-30=110, and y is the anchor's bottom edge.
                showAtLocation(
                    anchor,
                    Gravity.NO_GRAVITY,
                    location[0] + anchor.width / 2 - binding.root.measuredWidth / 2,
                    location[1] + anchor.height
                )
            }
        }
    }

    fun hide() {
        if (isVisible) {
            isVisible = false
            binding.etMark.let {
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0)
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).let { _ ->
                    ViewCompat.getWindowInsetsController(it)?.hide(WindowInsetsCompat.Type.ime())
                }
            }
            // Trimmed, so stray spaces around the typed mark are not reported as part of it.
            val newMark = binding.etMark.text?.trim().toString()
            data?.fastCell?.let {
                fastListener?.invoke(false, it, currentMark, newMark, cellPosition)
            }
            data?.finalCell?.let {
                finalListener?.invoke(false, it, currentMark, newMark)
            }
            // Cleared so that the next show() starts with only the cell it is given.
            data = null
            // isVisible is already false here, so any re-entrant hide() call returns at the guard.
            popupWindow.dismiss()
        }
    }

    /**
     * Closing on destroy still delivers the pending mark to the listener before the screen goes
     * away.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        hide()
    }

    /**
     * Pausing also closes the popup and reports whatever mark was typed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        hide()
    }

    companion object {
        /**
         * shortMarkChars filters input for final cells and fullMarkChars for regular cells.
         */
        val shortMarkChars = listOf('2', '3', '4', '5', 'З', 'Н', 'А', 'Т', 'Б', 'П')
        val fullMarkChars = listOf('1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.', 'З', 'Н', 'A', 'B', 'C', 'D', 'E', 'F')
    }
}
