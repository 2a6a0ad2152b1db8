/*
 * Shows the user's chats as a list with pull-to-refresh and a button for creating a new chat.
 * initViews starts the first load and wires the list, refresh gesture and back press;
 * bindViewModel observes stateLiveData and redraws the progress dialog, error, empty label and all
 * rows for each state it receives. Tapping a row hands its MessagesUiModel to viewModel.openChat,
 * and pressing back calls viewModel.start.
 */
package ui.notification.chats

import app.auth.session.setVisible
import app.auth.session.getColorFromAttr

import app.auth.session.onClick

import ru.talrilix.school.databinding.ItemChatsBinding
import app.ui.adapter.Identifiable
import ru.talrilix.school.data.model.ui.notification.MessagesUiModel
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.resources.BaseFragment
import app.ui.adapter.DelegateAdapter
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.androidx.viewmodel.ext.android.getViewModel
import ru.talrilix.school.R
import ru.talrilix.school.databinding.FragmentNotificationChatsBinding

class ChatsFragment : BaseFragment<ChatsViewModel>(R.layout.fragment_notification_chats) {
    override val viewModel: ChatsViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<ChatsViewModel>()
    }
    private val binding: FragmentNotificationChatsBinding by viewBinding()
    /**
     * Built lazily on first access in initViews; the bound reference viewModel::openChat is passed
     * to ChatItemHolderInit, so row taps reach the view model.
     */
    private val adapter: DelegateAdapter by lazy {
        DelegateAdapter(
            adapterDelegateViewBinding<MessagesUiModel, Identifiable, ItemChatsBinding>(
                ChatItemBindingFactory(),
                MessageFilter(),
                ParentInflater(),
                ChatItemHolderInit(viewModel::openChat)
            )
        )
    }

    override fun bindViewModel() {
        // Bound to viewLifecycleOwner, so state updates stop reaching the binding once the view is
        // destroyed.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            if (state.isLoading) {
                showProgressDialog(requireContext())
            } else {
                dismissProgressDialog()
            }

            // An error state carries an empty list, so the "no data" label is shown alongside the
            // error.
            if (!state.errorMessage.isNullOrEmpty()) {
                showError(state.errorMessage)
            }

            binding.layoutRecyclerView.tvNoData.setVisible(state.messageList.isEmpty())

            // toList copies the state's mutable list, so the adapter holds its own snapshot;
            // notifyDataSetChanged then redraws every row.
            adapter.setItems(state.messageList.toList())
            adapter.notifyDataSetChanged()
        }
    }

    override fun initViews() {
        viewModel.loadChats()
        addBackPressedCallback {
            viewModel.start()
        }
        val layoutManager = LinearLayoutManager(requireContext())
        with(binding.layoutRecyclerView.recyclerView) {
            this.layoutManager = layoutManager
            adapter = this@ChatsFragment.adapter
            setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
        }
        with(binding.layoutRecyclerView.swipeRefreshLayout) {
            setColorSchemeColors(requireContext().getColorFromAttr(R.attr.themeColorPrimary))
            // The swipe spinner is hidden at once and the progress dialog takes its place; the
            // empty label stays visible until the next state sets it from the new list.
            setOnRefreshListener {
                showProgressDialog(requireContext())
                binding.layoutRecyclerView.tvNoData.setVisible(true)
                viewModel.loadChats()
                this.isRefreshing = false
            }
        }
        binding.newChatButton.onClick {
            viewModel.navigator.openChatCreation(null, false)
        }
    }
}
