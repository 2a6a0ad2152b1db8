/*
 * Sets the holder's EditText to the text and puts the cursor after its last character, but only
 * when the field isn't null.
 */
package app.ui.text

import android.widget.EditText

class EditTextUpdater
constructor(private val holder: GradeValueWatcher, private val text: String) : Runnable {
    override fun run() {
        if (holder.editText != null) {
            holder.editText!!.setText(text)
        }
        if (holder.editText != null) {
            holder.editText!!.setSelection(text.length)
        }
    }

}
