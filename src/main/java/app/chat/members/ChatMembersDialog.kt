/*
 * Shows a chat's name, its member count and a scrolling list of its members, all read from the
 * fragment arguments. The list runs through a DelegateAdapter with one delegate built from the
 * ChatMember function objects: the factory inflates rows, the matcher accepts ChatMemberUiModel
 * items, the provider supplies the inflater and the setup attaches the binder.
 */
package app.chat.members

import ru.talrilix.school.databinding.ItemChatMemberBinding
import app.ui.adapter.Identifiable
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import androidx.fragment.app.DialogFragment
import app.ui.adapter.DelegateAdapter
import app.ui.util.EdgeSpacingItemDecoration
import app.auth.session.setOnClick
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.chat.ChatMemberUiModel
import ru.talrilix.school.databinding.DialogChatMembersBinding

/**
 * Dialog listing the members of a chat.
 */
class ChatMembersDialog : DialogFragment() {

    private val binding: DialogChatMembersBinding by viewBinding()

    /**
     * Read once on first access; throws if the arguments or this entry are missing.
     */
    private val chatMembers: List<ChatMemberUiModel> by lazy {
        requireArguments().getParcelableArrayList(ARG_CHAT_MEMBERS)!!
    }

    private val chatName: String by lazy {
        requireArguments().getString(ARG_CHAT_NAME)!!
    }

    /**
     * Built once per fragment instance and attached again if the view is recreated.
     */
    private val adapter by lazy(::createAdapter)

    private fun createAdapter(): DelegateAdapter {
        val chatMemberDelegate =
            adapterDelegateViewBinding<ChatMemberUiModel, Identifiable, ItemChatMemberBinding>(
                ChatMemberBindingFactory,
                ChatMemberMatcher,
                ParentInflaterProvider,
                ChatMemberDelegateSetup
            )

        return DelegateAdapter(chatMemberDelegate)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The window may be null, in which case size and dim are left as they are; otherwise it
        // spans the full width, fits its content height and dims at 0.2.
        dialog.window?.apply {
            setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            setDimAmount(0.2F)
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_chat_members, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.textViewChatName.text = chatName
        // The plural form follows the list size: 5 members picks the form for 5 and shows 5.
        binding.textViewChatMembersCount.text =
            resources.getQuantityString(R.plurals.chat_members, chatMembers.size, chatMembers.size)

        binding.imageViewClose.setOnClick {
            dismiss()
        }

        binding.recyclerView.adapter = adapter
        // Half of the default margin, passed to the decoration as the side spacing for list items.
        val spaceHorizontal = requireContext().resources.getDimensionPixelSize(R.dimen.default_margin_half)

        binding.recyclerView.addItemDecoration(
            EdgeSpacingItemDecoration(
                sideSpacing = spaceHorizontal
            )
        )

        // Items are set after the adapter is attached to the RecyclerView; an empty list gives an
        // empty list and a count of 0.
        adapter.setItems(chatMembers)
    }

    companion object {

        private const val ARG_CHAT_MEMBERS = "arg:chat_members"
        private const val ARG_CHAT_NAME = "arg:chat_name"
    }
}
