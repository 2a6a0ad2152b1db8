/*
 * Checks grade text typed into an EditText once typing pauses for a second. Each text change
 * cancels the pending timer, and afterTextChanged starts a new one. When the timer fires, the
 * provider's grade system type picks an upper bound. Corrections are posted as EditTextUpdater,
 * and an accepted value reaches the listener through PostValueRunnable. While editText is null,
 * nothing is posted.
 */
package app.ui.text

import android.text.Editable
import android.widget.EditText
import melbevo.view.ErrorView
import app.lesson.modal.SimpleTextWatcher
import java.util.Timer
import java.util.TimerTask

class GradeValueWatcher(private val selectedGradeSystemTypeProvider: GradeSystemTypeProvider) {

    var listener: ErrorView? = null

    var editText: EditText? = null

    val textWatcher: SimpleTextWatcher
            = object : SimpleTextWatcher() {

        override fun afterTextChanged(editable: Editable) {
            val newTimer = Timer()
            timer = newTimer
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // This is the timer's only task, so let its thread end after this run.
                    newTimer.cancel()
                    val systemType = selectedGradeSystemTypeProvider.getSystemType()
                    // A null or unknown system type does nothing; only hundred and nscale (bound
                    // 100) and decimal (bound 10) are checked.
                    systemType?.apply {
                        val value = editable.toString()
                        if (value.isEmpty()) {
                            editText?.post {
                                listener?.showError3("")
                            }
                        } else {
                            when (this) {
                                "hundred", "nscale" -> applyScale(this@GradeValueWatcher, value, 100)
                                "decimal" -> applyScale(this@GradeValueWatcher, value, 10)
                            }
                        }
                    }
                }
            }, 1000)
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            timer?.cancel()
        }

    }

    private var timer: Timer? = null


    fun postValue(value: String) {
        editText?.post(EditTextUpdater(this, value))
    }

    companion object {

        /**
         * Examples with target 10: "12" posts "10", "0" or "-3" posts "1", "07" posts "7", "5"
         * goes to the listener unchanged, and "x" posts an empty string.
         */
        private fun applyScale(watcher: GradeValueWatcher,
                               value: String,
                               target: Int) {
            try {
                val i = value.toInt()
                if (i > target) {
                    watcher.postValue(target.toString())
                } else if (i < 1) {
                    watcher.editText?.post(EditTextUpdater(watcher,"1"))
                } else {
                    if (value.first() == '0') {
                        watcher.postValue(value.trimStart('0'))
                    } else {
                        watcher.editText?.post(PostValueRunnable(watcher, value))
                    }
                }
            } catch (e: Exception) {
                watcher.editText?.post(EditTextUpdater(watcher,""))
            }
        }

    }

    interface GradeSystemTypeProvider {

        fun getSystemType(): String?

    }

}
