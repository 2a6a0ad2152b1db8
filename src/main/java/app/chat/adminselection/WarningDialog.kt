/*
 * Shows a non-cancelable confirmation dialog for deleting, leaving or reporting a chat, set up in
 * onActivityCreated from the warning type and the argument flags. Click handlers and
 * AdminSelectorObserver get the dialog itself and call back into its approve callback, binding and
 * dismiss. When a new admin is picked, onMemberSelected writes the member into both the view model
 * state and the ChatState2 the caller passed in, so the caller sees the choice through that
 * object. Instances come from the argument constructor or create; the no-argument constructor
 * leaves the arguments unset.
 */
package app.chat.adminselection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.chat.viewmodel.ChatState2
import app.chat.adminselection.member.MemberSelectionFragment.MemberSelectedListener
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.auth.session.setOnClick
import app.auth.session.setVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.chat.ChatMemberUiModel
import ru.talrilix.school.databinding.FragmentChatWarningDialogBinding
import unnamed.WarningClickHandler

/**
 * Dialog warning user about chat deleting, leaving or reporting. The type, admin flag, members,
 * canApprove and memberCount are kept in the arguments; the callback and the chat's state are not,
 * so a dialog the system recreates closes itself.
 */
class WarningDialog() : DialogFragment(), MemberSelectedListener {

    /**
     * Settings that fit a bundle go into the arguments, while the callback and parentState live
     * only in fields. The member list is copied into an ArrayList because it is read back with
     * getParcelableArrayList.
     */
    constructor(
        warningDialogType: WarningType,
        approveClickCallback: () -> Unit,
        isAdmin: Boolean = false,
        chatMembersList: List<ChatMemberUiModel> = listOf(),
        parentState: ChatState2,
        canApprove: Boolean = true,
        memberCount: Int = 0
    ) : this() {
        arguments = bundleOf(
            "warningDialogType" to warningDialogType,
            "isAdmin" to isAdmin,
            "chatMembersList" to ArrayList(chatMembersList),
            "canApprove" to canApprove,
            "memberCount" to memberCount
        )
        this.approveClickCallback = approveClickCallback
        this.parentState = parentState
    }

    /**
     * These getters reread the arguments on every access, so requireArguments throws if the dialog
     * was built without them.
     */
    val warningDialogType get() = requireArguments().getSerializable("warningDialogType") as WarningType
    /**
     * Defaults to a no-op; only the argument constructor replaces it, and the private setter stops
     * outside code from swapping it later.
     */
    var approveClickCallback: () -> Unit = {}
        private set
    val isAdmin get() = requireArguments().getBoolean("isAdmin")
    val chatMembersList get() = requireArguments().getParcelableArrayList<ChatMemberUiModel>("chatMembersList")!!
    /**
     * Holds the caller's own object, so changes made in onMemberSelected reach whoever passed it
     * in.
     */
    var parentState = ChatState2()
        private set
    val canApprove get() = requireArguments().getBoolean("canApprove")
    val memberCount get() = requireArguments().getInt("memberCount")

    enum class WarningType { DELETING, LEAVING, REPORTING }

    /**
     * Resolved from Koin on first access; NONE skips synchronization, so it is meant for
     * main-thread use only.
     */
    val viewModel: WarningDialogViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel() }

    /**
     * Called by the member picker: updates the view model state and the caller's chat admin,
     * writes the name straight into the selector, clears its error and restores the default
     * selector background.
     */
    override fun onMemberSelected(item: ChatMemberUiModel) {
        viewModel.state.selectedMember = item
        parentState.chatAdmin = item
        binding.newAdminSelector.text = item.name
        binding.newAdminSelector.error = null
        binding.newAdminSelector.background =
            requireContext().getDrawable(R.drawable.bg_admin_selector)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Non-null saved state means the system restored this instance, whose callback and
        // parentState have fallen back to their defaults.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Runs after onCreateView, so the binding is readable; each branch sets the icon, title,
     * message, admin picker visibility and OK button handler and label.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        when (warningDialogType) {
            WarningType.DELETING -> {
                binding.chatWarningTitleImage.setImageDrawable(
                    requireContext().getDrawable(R.drawable.ic_chat_deleting_warning)
                )
                binding.chatWarningTitle.text =
                    requireContext().getString(R.string.chat_warning_deleting_title)
                binding.chatWarningMessage.text =
                    requireContext().getString(R.string.chat_warning_deleting)
                binding.newAdminLayoutContainer.setVisible(false)
                // The handler only runs the callback and does not close the dialog itself.
                binding.okButton.setOnClick(ApproveClickHandler(this))
                binding.okButton.text =
                    requireContext().getString(R.string.chat_warning_deleting_approve)
            }
            WarningType.LEAVING -> {
                binding.chatWarningTitleImage.setImageDrawable(
                    requireContext().getDrawable(R.drawable.ic_chat_leaving_warning)
                )
                binding.chatWarningTitle.text =
                    requireContext().getString(R.string.chat_warning_leaving_title)
                // Admin with canApprove asks for a new admin, non-admin with canApprove confirms
                // leaving, and canApprove false shows the cannot-leave text whatever isAdmin is.
                binding.chatWarningMessage.text = requireContext().getString(
                    if (isAdmin && canApprove) R.string.chat_warning_need_new_admin
                    else if (!isAdmin && canApprove) R.string.chat_warning_leaving
                    else R.string.chat_warning_cant_leave
                )
                // The new-admin picker appears only in the first of those three cases.
                binding.newAdminLayoutContainer.setVisible(isAdmin && canApprove)
                // Selector and OK button share WarningClickHandler and are told apart by its first
                // argument.
                binding.newAdminSelector.setOnClick(WarningClickHandler(0, this))
                // Without canApprove the OK button is hidden and only cancel remains.
                binding.okButton.setVisible(canApprove)
                binding.okButton.setOnClick(WarningClickHandler(1, this))
                binding.okButton.text =
                    requireContext().getString(R.string.chat_warning_leaving_approve)
            }
            WarningType.REPORTING -> {
                binding.chatWarningTitleImage.setImageDrawable(
                    requireContext().getDrawable(R.drawable.ic_warning)
                )
                // memberCount is both the plural selector and the format argument: with 3, the
                // form for 3 is picked and filled with 3.
                binding.chatWarningTitle.text = resources.getQuantityString(
                    R.plurals.chat_warning_reporting_title,
                    memberCount,
                    memberCount
                )
                binding.chatWarningMessage.text = resources.getQuantityString(
                    R.plurals.chat_warning_reporting,
                    memberCount,
                    memberCount
                )
                binding.newAdminLayoutContainer.setVisible(false)
                binding.okButton.setVisible(canApprove)
                // Reporting confirms through DismissClickHandler, which runs the callback and then
                // closes the dialog.
                binding.okButton.setOnClick(DismissClickHandler(this))
                binding.okButton.text =
                    requireContext().getString(R.string.chat_warning_reporting_approve)
            }
        }

        // Back presses and outside touches no longer close the dialog, so it ends only through its
        // buttons.
        this.isCancelable = false
        binding.cancelButton.setOnClick(DismissAction(this))
        // Tied to the view lifecycle, so the observer stops when the view is destroyed and is not
        // added twice on a rebuilt view.
        viewModel.stateLiveData.observe(
            viewLifecycleOwner,
            AdminSelectorObserver(this)
        )
    }

    /**
     * Only inflates the layout; the viewBinding delegate below binds lazily to the view returned
     * here.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_chat_warning_dialog, container, false)
    }

    /**
     * Usable only while the fragment's view exists, between onCreateView and onDestroyView.
     */
    val binding: FragmentChatWarningDialogBinding
            by viewBinding()

    override fun onResume() {
        super.onResume()
        // Applied again on every resume: the window wraps its content and dims what lies behind
        // it. The non-null assertions throw if there is no dialog window.
        val params = dialog!!.window!!.attributes
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = params
        dialog!!.window!!.attributes.dimAmount = 0.3F
        dialog!!.window!!.addFlags((WindowManager.LayoutParams.FLAG_DIM_BEHIND))
    }

    override fun getTheme(): Int {
        return R.style.DialogTheme
    }

    companion object {

        /**
         * Factory matching the argument constructor parameter for parameter, with the same
         * defaults.
         */
        fun create(
            warningDialogType: WarningType,
            approveClickCallback: () -> Unit,
            isAdmin: Boolean = false,
            chatMembersList: List<ChatMemberUiModel> = listOf(),
            parentState: ChatState2,
            canApprove: Boolean = true,
            memberCount: Int = 0
        ): WarningDialog {

            return WarningDialog(
                warningDialogType,
                approveClickCallback,
                isAdmin,
                chatMembersList,
                parentState,
                canApprove,
                memberCount
            )
        }
    }
}
