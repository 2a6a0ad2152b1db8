/*
 * Single-choice selector over three special-mark text views. Tapping one highlights it, resets the
 * other two to the default look, records its index and notifies the listener. selectByKey applies
 * a stored key without notifying.
 */
package app.journal.finals.view

import android.graphics.Color
import android.view.View
import android.widget.TextView
import ru.talrilix.school.R

class SpecialMarkSelector(view: View) {
    private val noMarkView by lazy {
        view.findViewById<TextView>(R.id.tvSpecialNoMark)
    }
    private val notAttestedView by lazy {
        view.findViewById<TextView>(R.id.tvSpecialNotAttested)
    }
    private val academicDebtView by lazy {
        view.findViewById<TextView>(R.id.tvSpecialAcademicDebt)
    }

    /**
     * Stays -1 until something is chosen, then holds 0 for no mark, 1 for not attested and 2 for
     * academic debt.
     */
    var selectedIndex = -1
        private set

    var onSelectedListener: (() -> Unit)? = null

    /**
     * Setting the click listeners here forces all three lazy lookups, so the view must contain
     * every one of these ids.
     */
    init {
        noMarkView.setOnClickListener {
            selectMark(noMarkView, true)
        }
        notAttestedView.setOnClickListener {
            selectMark(notAttestedView, true)
        }
        academicDebtView.setOnClickListener {
            selectMark(academicDebtView, true)
        }
    }

    private fun setDefaultStyle(v: View) {
        when (v) {
            noMarkView -> setDefaultStyleInternal(v)
            notAttestedView -> setDefaultStyleInternal(v)
            academicDebtView -> setDefaultStyleInternal(v)
            else -> return
        }
    }

    private fun setDefaultStyleInternal(v: View) {
        (v as TextView).setTextColor(Color.BLACK)
        v.setBackgroundResource(R.drawable.special_mark_background)
    }

    private fun resetStyles() {
        setDefaultStyle(noMarkView)
        setDefaultStyle(notAttestedView)
        setDefaultStyle(academicDebtView)
    }

    private fun selectMark(v: View, notify: Boolean) {
        // Any other view returns before the styles change, which leaves the state untouched.
        selectedIndex = when (v) {
            noMarkView -> 0
            notAttestedView -> 1
            academicDebtView -> 2
            else -> return
        }
        resetStyles()
        (v as TextView).setTextColor(Color.WHITE)
        v.setBackgroundResource(R.drawable.special_mark_background_checked)
        // Only clicks pass true, so restoring a key from data never triggers the listener.
        if (notify) {
            onSelectedListener?.invoke()
        }
    }

    fun selectByKey(key: String?) {
        when (key) {
            KEY_NO_MARK -> selectMark(noMarkView, false)
            KEY_ACADEMIC_DEBT -> selectMark(academicDebtView, false)
            KEY_NOT_ATTESTED -> selectMark(notAttestedView, false)
            else -> resetStyles()
        }
    }

    private companion object {
        private const val KEY_NO_MARK = "no_mark"
        private const val KEY_NOT_ATTESTED = "not_attested"
        private const val KEY_ACADEMIC_DEBT = "debt"
    }
}
