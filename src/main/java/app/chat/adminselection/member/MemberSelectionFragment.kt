/*
 * Shows chat members as a single-choice list in a dialog and passes the confirmed member to a
 * listener. The member list travels in the arguments bundle. onActivityCreated renders it into
 * SelectionViewModel, whose state observer hands it to the DelegateAdapter and takes up any member
 * already flagged as selected. A row click runs selectMember, which moves the isSelected flag,
 * redraws both rows, scrolls, and stores the member in the view model state. The OK button reads
 * the member back from that state.
 */
package app.chat.adminselection.member

import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.adapter.DelegateAdapter
import app.ui.adapter.Identifiable
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.chat.ChatMemberUiModel
import ru.talrilix.school.databinding.FragmentPeriodSelectionBinding
import ru.talrilix.school.databinding.ItemPeriodSelectBinding
import app.auth.session.setOnSingleClickListener
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Dialog listing chatMembers; OK reports the highlighted member to listener. The members are kept
 * in the arguments, so a fragment the system recreates reads them back.
 */
class MemberSelectionFragment() : DialogFragment() {

    constructor(chatMembers: List<ChatMemberUiModel>) : this() {
        arguments = bundleOf("chatMembers" to ArrayList(chatMembers))
    }

    /**
     * Reads the arguments on every access; if the fragment was not built through the list
     * constructor, requireArguments or the !! throws.
     */
    private val chatMembers get() = requireArguments().getParcelableArrayList<ChatMemberUiModel>("chatMembers")!!

    /**
     * Set by the host after creation and not kept in the arguments, so a recreated dialog has no
     * listener until one is set again; OK then only dismisses.
     */
    var listener: MemberSelectedListener? = null

    private val binding: FragmentPeriodSelectionBinding by viewBinding()

    // Resolves the view model for this fragment's view model store
    private val viewModel: SelectionViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<SelectionViewModel>()
    }

    private val adapter by lazy {
        DelegateAdapter(
            *arrayOf(
                adapterDelegateViewBinding<ChatMemberUiModel, Identifiable, ItemPeriodSelectBinding>(
                    ItemBindingInflater,
                    MemberItemPredicate,
                    ParentInflaterProvider,
                    {
                        // Click on the whole item selects its member
                        itemView.setOnSingleClickListener {
                            selectMember(item)
                        }
                        bind {
                            with(binding) {
                                periodNameText.text = item.name
                                if (item.isSelected) {
                                    periodNameText.setTextColor(ContextCompat.getColor(periodNameText.context, R.color.black))
                                    periodNameText.typeface = Typeface.DEFAULT_BOLD
                                } else {
                                    periodNameText.setTextColor(ContextCompat.getColor(periodNameText.context, R.color.dark_gray))
                                    periodNameText.typeface = Typeface.DEFAULT
                                }
                            }
                        }
                    }
                )
            )
        )
    }

    /**
     * Adapter position of the highlighted row, or -1 while nothing is highlighted.
     */
    private var selectedIndex = -1

    private fun scrollToSelected() {
        val layoutManager = binding.listView.layoutManager as LinearLayoutManager
        // An offset of half the list's height puts the selected row's top edge at the middle, for
        // example 400 px down in an 800 px list.
        layoutManager.scrollToPositionWithOffset(selectedIndex, binding.listView.height / 2)
    }

    private fun selectMember(member: ChatMemberUiModel) {
        // Clears the previous highlight first so that the old row redraws as unselected.
        if (selectedIndex > -1) {
            (adapter.items[selectedIndex] as ChatMemberUiModel).isSelected = false
            adapter.notifyItemChanged(selectedIndex)
        }
        // Finds the item by equality and takes the last match; if nothing matches, no new
        // highlight is set and no member is stored.
        val index = adapter.items.indexOfLast { it == member }
        if (index > -1) {
            (adapter.items[index] as ChatMemberUiModel).isSelected = true
            adapter.notifyItemChanged(index)
            selectedIndex = index
            scrollToSelected()
            // The OK handler reads the choice from this view model state, not from selectedIndex.
            viewModel.state.selectedMember = member
        }
    }

    /**
     * Sets up the list and buttons, then observes the view model before rendering the argument
     * members into it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        with(binding) {
            listView.layoutManager = LinearLayoutManager(requireContext())
            listView.adapter = adapter
            btnCancel.setOnSingleClickListener {
                dismiss()
            }
            btnOk.setOnSingleClickListener {
                // Does nothing if OK is pressed before any member was selected or preselected.
                val member = viewModel.state.selectedMember ?: return@setOnSingleClickListener
                listener?.onMemberSelected(member)
                dismiss()
            }
        }
        // Every emitted state replaces the adapter's whole item list.
        viewModel.stateLiveData.observe(viewLifecycleOwner, Observer { state ->
            adapter.submitItems(state.chatMembers) {
                scrollToSelected()
            }
            // Takes the first member already flagged isSelected as both the highlight and the
            // stored choice, so OK works without a click; for example, flags false, true, true
            // give index 1.
            val index = state.chatMembers.indexOfFirst { it.isSelected }
            if (index > -1) {
                selectedIndex = index
                scrollToSelected()
                viewModel.state.selectedMember = state.chatMembers[index]
            }
        })
        // Pushes the member list from the arguments through the view model so the observer fills the
        // list.
        viewModel.render(AdminSelectionState(chatMembers = chatMembers))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_period_selection, container, false)
    }

    override fun getTheme(): Int {
        return R.style.DialogTheme
    }

    companion object {}

    /**
     * Receives the member chosen with OK, just before the dialog dismisses.
     */
    interface MemberSelectedListener {
        fun onMemberSelected(period: ChatMemberUiModel)
    }
}
