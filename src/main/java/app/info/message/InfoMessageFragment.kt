/*
 * Shows the pages of one info message as a snapping, swipeable RecyclerView. onActivityCreated
 * builds the views, starts observing the view model's state and only then calls start(). Each
 * state update shows or hides the progress dialog. It then either loads the pages of the message
 * at messageShownIndex or hides the list and shows the error. The lazy adapter wires
 * OkButtonAction and PageScrollAction, both of which use this fragment's view model and binding.
 */
package app.info.message

import android.os.Bundle
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearSnapHelper
import app.resources.BaseFragment
import app.ui.adapter.DelegateAdapter
import by.kirich1409.viewbindingdelegate.viewBinding
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import app.ui.adapter.Identifiable
import ru.talrilix.school.data.model.network.info.messages.InfoMessagePageUIModel
import ru.talrilix.school.databinding.ItemInfoMessageBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.databinding.FragmentInfoMessageBinding

class InfoMessageFragment : BaseFragment<InfoMessageViewModel>(R.layout.fragment_info_message) {
    override val viewModel by viewModel<InfoMessageViewModel>()

    val binding by viewBinding<FragmentInfoMessageBinding>()

    override fun bindViewModel() {
        viewModel.stateLiveData.observe(viewLifecycleOwner) { viewState ->
            if (viewState.isLoading) {
                showProgressDialog(requireContext())
            } else {
                dismissProgressDialog()
            }
            viewState.data?.let {
                if (it.isNotEmpty()) {
                    // Only the message at messageShownIndex is shown; its pages replace the
                    // adapter items and the list jumps back to the first page.
                    adapter.setItems(it[viewState.messageShownIndex].pages.toList())
                    binding.infoMessageRecyclerView.run {
                        layoutManager?.scrollToPosition(0)
                        isVisible = true
                    }
                }
            }

            viewState.errorMessage?.let {
                if (it.isNotEmpty()) {
                    binding.infoMessageRecyclerView.isGone = true
                    // The error is cleared in the view model before it is shown, so the same state
                    // is not reported twice.
                    viewModel.clearError()
                    showError(it)
                }
            }
        }
    }

    override fun initViews() {
        val snap = LinearSnapHelper()
        binding.infoMessageRecyclerView.run {
            // SnapHelper refuses to attach when the RecyclerView already has a fling listener, so
            // any existing one is removed first.
            onFlingListener = null
            snap.attachToRecyclerView(this)
            adapter = this@InfoMessageFragment.adapter
            addItemDecoration(PageIndicatorDecoration(context))
            // Swipe handling for the message pages
            val onSwipe = {
                if (viewModel.state.isLastPage) {
                    viewModel.clearError()
                } else {
                    viewModel.stop()
                }
            }
            // A swipe clears the error on the last page and stops the view model on any other
            // page.
            ItemTouchHelper(PageSwipeCallback(onSwipe)).attachToRecyclerView(this)
            isVisible = true
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Views and adapter must exist before observing starts, and observing must start before
        // start() so that no state update is missed.
        initViews()
        bindViewModel()
        viewModel.start()
    }

    /**
     * Created on first access, which is in initViews.
     */
    val adapter by lazy {
        val onOkButtonClickCallback = OkButtonAction(this)
        val onMessagePageClickCallback = PageScrollAction(this)

        val infoMessageItemInitializer = InfoMessageItemInitializer(
            onMessagePageClickCallback, onOkButtonClickCallback
        )

        DelegateAdapter(
            adapterDelegateViewBinding<InfoMessagePageUIModel, Identifiable, ItemInfoMessageBinding>(
                InfoMessageBinder,
                InfoMessageTypeCheck,
                LayoutInflaterProvider,
                infoMessageItemInitializer
            )
        )
    }
}
