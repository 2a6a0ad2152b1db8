/*
 * Applies each FormSelectionViewState to the fragment. It shows or hides a single, reused,
 * non-cancelable progress dialog. It records the first selected control form and scrolls to it,
 * then fills the adapter or shows the no-data label. Any non-empty error message is posted through
 * the fragment's accountService.
 */
package app.journal.controlform

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import app.auth.session.setVisible
import ru.talrilix.school.R

class ControlFormStateObserver<T>(private val fragment: ControlFormSelectionFragment) :
    Observer<T> {

    override fun onChanged(state: T) {
        with(fragment) {
            state as FormSelectionViewState
            if (state.isLoading) {
                val context = requireContext()
                // The dialog is dismissed before it is shown again, so repeated loading states
                // reuse one dialog instead of stacking new ones.
                progressDialog?.dismiss()
                if (progressDialog == null) {
                    progressDialog = AlertDialog.Builder(context, R.style.ProgressDialog)
                        .setView(R.layout.progress_bar_layout)
                        .setCancelable(false)
                        .show()
                } else {
                    progressDialog!!.show()
                }
            } else {
                progressDialog?.dismiss()
            }

            val controlForms =state.controlFormList

            val selectedIndex = controlForms?.indexOfFirst { it.isSelected }?:-1
            if(selectedIndex > -1) {
                this.selectedIndex = selectedIndex
                scrollToSelected()
                selectedControlForm = controlForms!![selectedIndex]
            }

            // A null or empty list leaves the adapter's current items in place and only reveals
            // the no-data label.
            if (controlForms.isNullOrEmpty().not()) {
                adapter.setItems(controlForms!!)
                scrollToSelected()
                binding.tvNoData.setVisible(false)
            } else {
                binding.tvNoData.setVisible(true)
            }

            state.errorMessage?.takeIf { it.isNotEmpty() }?.apply {
                accountService.postMessage(this)
            }
        }
    }


}
