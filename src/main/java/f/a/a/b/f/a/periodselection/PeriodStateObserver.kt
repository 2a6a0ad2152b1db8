/*
 * Applies each view model state to the period dialog. It shows or hides a non-cancelable progress
 * dialog, toggles the no-data text, syncs the selected index, replaces the adapter items, opens a
 * no-groups dialog when flagged and posts any error message. All of this goes through the
 * fragment's own fields, binding and view model.
 */
package f.a.a.b.f.a.periodselection

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import ui.dialog.noChildGroups.NoChildGroupsDialog
import app.ui.util.ChipCheckListener
import ru.talrilix.school.R
import app.auth.session.setVisible

internal class PeriodStateObserver<T>(
    private val fragment: PeriodSelectionFragment
) : Observer<T> {

    override fun onChanged(value: T) {
        // Every emitted value is expected to be a PeriodSelectionViewState; anything else makes
        // the cast throw.
        val state = value as PeriodSelectionViewState
        with(fragment) {
            when (state.isLoading) {
                true -> {
                    val context = requireContext()
                    // The progress dialog is created once and reused, so later loading states
                    // dismiss and reshow that same instance.
                    progressDialog?.dismiss()
                    if (progressDialog == null) {
                        val builder = AlertDialog.Builder(context, R.style.ProgressDialog)
                            .setView(R.layout.progress_bar_layout)
                        builder.setCancelable(false)
                        progressDialog = builder.create()
                    }
                    progressDialog?.show()
                    binding.tvNoData.setVisible(true)
                }
                false -> progressDialog?.dismiss()
            }

            // Runs after both branches, so the no-data view shows only while there are no periods
            // to list.
            binding.tvNoData.setVisible(state.periods.isEmpty())

            // Selection from state is copied into selectedIndex before the items are set, so
            // scrollToSelected in the setItems lambda targets it.
            val actualIndex = state.periods.indexOfFirst { it.isSelected }
            if (actualIndex > -1) {
                selectedIndex = actualIndex
                scrollToSelected()
                viewModel.state.selectedWeek = state.periods[actualIndex]
            }

            adapter.setItems(state.periods) {
                scrollToSelected()
            }

            if (state.childNoGroups) {
                // The no-groups dialog is shown on the child fragment manager and given a listener
                // wrapping the dismiss of this dialog.
                val fragmentManager: FragmentManager? = childFragmentManager
                val action = { dismiss() }
                val noGroupsDialog = NoChildGroupsDialog()
                if (fragmentManager != null) {
                    noGroupsDialog.show(fragmentManager, "NoChildGroupsDialogFragment")
                    noGroupsDialog.resultListener = ChipCheckListener(noGroupsDialog, action)
                }
            }

            if (!state.errorMessage.isNullOrEmpty()) {
                messageStore.postMessage(state.errorMessage)
            }
        }
    }
}
