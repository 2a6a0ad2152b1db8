/*
 * Shows a popup menu that lets the user pick one of three grade modes and hands the pick to
 * onSelectionListener through selectMode. Closing goes through dismissIfShowing, which only acts
 * while showing is true and then clears it. So whoever shows the window must set showing, or
 * nothing will close it. Once registered as an observer of a lifecycle, it closes itself on pause
 * or destroy.
 */
package ru.talrilix.school.ui.teacher.journal

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.PopupWindow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.journal.melbevo.JournalMenuClickListener
import app.journal.melbevo.JournalMenuDismissListener
import app.journal.melbevo.JournalMenuTouchListener
import app.lesson.types.GradeMode
import ru.talrilix.school.R
import ru.talrilix.school.databinding.LayoutJournalMenuBinding
import unnamed.ModeClickListener

class JournalMenuPopup(val context: Context) : LifecycleObserver {
    val binding =
        LayoutJournalMenuBinding.bind(
            LayoutInflater.
            from(context)
                .inflate(
                    R.layout.layout_journal_menu,
                    null,
                    false
                )
        )
    /**
     * -2 is WRAP_CONTENT, so the window sizes itself to the inflated menu layout.
     */
    val popupWindow = PopupWindow(
        binding.root, -2, -2
    ).apply {
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        animationStyle = R.style.FadeAnimation
    }
    var onSelectionListener: ((GradeMode) -> Unit)? = null
    var showing: Boolean = false
    /**
     * Clearing the flag before dismiss means a repeat call from a lifecycle event or a second
     * selection does nothing.
     */
    fun dismissIfShowing() {
        if (showing) {
            showing = false
            popupWindow.dismiss()
        }
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        dismissIfShowing()
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        dismissIfShowing()
    }
    init {
        binding.root.setOnClickListener(JournalMenuClickListener(this))
        popupWindow.setOutsideTouchable(true)
        popupWindow.setOnDismissListener(JournalMenuDismissListener(this))
        popupWindow.setTouchInterceptor(JournalMenuTouchListener(this))
        // Indices 0, 1 and 2 tie the three mode views to ModeClickListener; the mapping from index
        // to GradeMode is decided there.
        binding.textViewModeNormal.setOnClickListener(ModeClickListener(0, this))
        binding.textViewModeFast.setOnClickListener(ModeClickListener(1, this))
        binding.textViewMelbeVo.setOnClickListener(ModeClickListener(2, this))
    }

    companion object {
        // Hands the chosen mode to the listener, then closes the menu
        @JvmStatic
        fun selectMode(popup: JournalMenuPopup, mode: GradeMode) {
            popup.onSelectionListener?.invoke(mode)
            popup.dismissIfShowing()
        }
    }
}
