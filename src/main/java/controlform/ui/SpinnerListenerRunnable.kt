/*
 * Attaches the item-selected listener to the dialog's spinner. Picking a real form saves it and
 * dismisses the dialog shortly afterwards.
 */
package controlform.ui

import android.view.View
import android.widget.AdapterView
import ru.talrilix.school.library.journal.core.model.ControlFormDTO

class SpinnerListenerRunnable internal constructor(private val dialog: SetControlFormDialog) : Runnable {

    override fun run() {
        dialog.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                dialog.spinner.setSelection(position)
                val attachment = dialog.spinnerAdapter.getItem(position)

                // A null item or the stub clears selectedForm, so onDismiss reports null. A real
                // form is saved and the dialog closes after 300 ms on the dialog's handler.
                if (!ControlFormDTO.isNullOrStub(attachment)) {
                    dialog.selectedForm = dialog.spinnerAdapter.getItem(position)
                    dialog.handler.postDelayed(DismissDialogRunnable(dialog), 300)
                } else {
                    dialog.selectedForm = null
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        }
    }
}
