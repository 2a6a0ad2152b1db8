/*
 * Koin builds the view model with the chat from the arguments. Its paging flow feeds
 * messagesAdapter, its state LiveData drives the header, progress, draft and input reset, and its
 * one-shot result opens downloaded files. The view model holds two selection lists: messages for
 * own messages and messageHistory for other members' messages. updateSelectionUi turns those lists
 * into the panels. The click handlers are separate objects that keep the fragment and call back
 * into its public methods (updateSelectionUi, showEditPanel, resetInputPanel, downloadFile).
 */
package app.chat.viewmodel

import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.auth.session.registerPermissionsLauncher
import app.auth.session.setOnSingleClickListener
import app.auth.session.setVisible
import app.chat.adminselection.WarningDialog
import app.chat.list.ChatAdapter
import app.resources.BaseFragment
import app.ui.adapter.DelegateAdapter
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.notifications.Chat
import ru.talrilix.school.data.model.ui.chat.ChatAttachmentAdapterDelegate
import ru.talrilix.school.data.model.ui.chat.ChatAttachmentUiModel
import ru.talrilix.school.databinding.FragmentChatBinding
import java.io.File

/**
 * One chat's conversation: the paged message list (newest at the bottom), the input panel with
 * attachments, edit and report modes for selected messages, and the chat menu (rename, members,
 * leave, delete). The chat is given under "chatInfo".
 */
class ChatFragment : BaseFragment<ChatViewModel>(R.layout.fragment_chat) {

    /**
     * The argument must be present: the !! throws on the first read, and building the view model
     * triggers that read.
     */
    private val chatInfo: Chat by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<Chat>("chatInfo")!!
    }

    /**
     * The chat is passed as the Koin parameter of the view model.
     */
    public override val viewModel: ChatViewModel by viewModel { parametersOf(chatInfo) }

    val binding: FragmentChatBinding by viewBinding()

    /** Files picked for the message being written; at most 10. */
    val attachments: MutableList<ChatAttachmentUiModel> = mutableListOf()

    val attachmentsAdapter: DelegateAdapter by lazy(LazyThreadSafetyMode.NONE) {
        DelegateAdapter(
            ChatAttachmentAdapterDelegate.attachDelegate(
                clickFileNameCallback = AttachClickReference(this),
                clickFileNameRemove = AttachRemoveReference(this)
            )
        )
    }

    val messagesAdapter: ChatAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ChatAdapter(
            onFileClick = DownloadFileReference(this),
            onItemLongClick = ChatMessageLongClickReference(this),
            canReport = true,
            onLinkClick = LinkClickReference(this)
        )
    }

    /**
     * Picked files are added only while the list holds fewer than 10. For example, with 8 attached
     * and 5 picked, only the first 2 are kept. The strip is shown only when something is attached.
     */
    private val pickFiles = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        uris.forEach { uri -> if (attachments.size < 10) attachments.add(localAttachment(uri)) }
        attachmentsAdapter.setItems(attachments)
        attachmentsAdapter.notifyDataSetChanged()
        binding.attachesRecyclerView.setVisible(attachments.isNotEmpty())
    }

    /** Opens the file picker once the storage or media permissions are granted. */
    val permissionLauncher = registerPermissionsLauncher { openFilePicker() }

    /**
     * The download starts only after the permission is granted; downloadFile stores the attachment
     * first.
     */
    private val downloadPermissionLauncher = registerPermissionsLauncher { viewModel.startDownload() }

    /**
     * The same picker call, as a plain function value for code that takes () -> Unit.
     */
    val launchPickerAction: () -> Unit = { openFilePicker() }

    override fun initViews() {
        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        binding.textViewChatName.text = chatInfo.name
        // Reversed so that item 0 sits at the bottom; scrolling to position 0 later brings the
        // newest message into view.
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext()).apply { reverseLayout = true }
        binding.recyclerView.adapter = messagesAdapter
        // As the list scrolls, the listener reads the shown messages and reports them to the view
        // model through ReadMessagesReference.
        binding.recyclerView.addOnScrollListener(ReadMessagesScrollListener(messagesAdapter, ReadMessagesReference(viewModel)))
        binding.attachesRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.attachesRecyclerView.adapter = attachmentsAdapter
        binding.swipeRefreshLayout.setOnRefreshListener {
            // Reloads the pages. The swipe spinner is hidden at once, and the loading state shows
            // through progressBar instead.
            messagesAdapter.refresh()
            binding.swipeRefreshLayout.isRefreshing = false
        }

        binding.attachFileButton.setOnSingleClickListener(AttachButtonClick(this))
        binding.chatSendMessageButton.setOnSingleClickListener(SendMessageClick(binding, this))
        binding.cancelEditMessageButton.setOnSingleClickListener(CancelSelectionClick(binding, this))
        binding.clearReportMessageButton.setOnSingleClickListener(CancelSelectionClick(binding, this))
        binding.deleteMessagesButton.setOnSingleClickListener(SelectAllOwnMessagesClick(this))
        binding.deleteOthersMessagesButton.setOnSingleClickListener(SelectAllOthersMessagesClick(this))
        binding.sendReportMessagesButton.setOnSingleClickListener(ReportMessageClick(binding, this))
        binding.editMessageButton.setOnSingleClickListener { showEditPanel() }
        binding.chatMenuButton.setOnSingleClickListener { view ->
            androidx.appcompat.widget.PopupMenu(requireContext(), view).apply {
                inflate(R.menu.chat_menu)
                setOnMenuItemClickListener(ChatMenuListener(this@ChatFragment))
            }.show()
        }
        // Sets the starting state with nothing selected: both mode panels hidden and the legend
        // shown.
        updateSelectionUi()
        // After a send, an edit, a report or the timer: the messages are loaded again (on the main
        // thread), a send or an edit showing the newest.
        val viewScope = viewLifecycleOwner.lifecycleScope
        // The view model calls this callback. Launching in the view's lifecycle scope runs it on
        // the main thread and cancels it once the view is destroyed.
        viewModel.updateMessage = { toNewest ->
            viewScope.launch {
                messagesAdapter.refresh()
                if (toNewest) binding.recyclerView.scrollToPosition(0)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The open conversation refreshes itself on a timer (updateMessage is set in initViews).
        viewModel.onStart()
    }

    override fun bindViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops the submission of an older PagingData when a newer one arrives.
            viewModel.pagingData.collectLatest { messagesAdapter.submitData(it) }
        }
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            val chatState = state as ChatState2
            binding.progressBar.setVisible(chatState.isLoading)
            chatState.chatName?.let { binding.textViewChatName.text = it }
            chatState.chatMembersCount?.let {
                // The plural form follows the count, which is also the number shown; for example,
                // 3 picks the form for 3.
                binding.textViewMembersCount.text = resources.getQuantityString(R.plurals.chat_members, it, it)
            }
            chatState.draftMessage?.let {
                // The draft fills only an empty editor, so text being typed is never overwritten.
                if (binding.sendMessageEditor.text.isNullOrEmpty()) binding.sendMessageEditor.setText(it)
            }
            // resetInputPanel clears messageWasSend in the UI state, so one send resets the panel
            // once.
            if (chatState.messageWasSend) {
                resetInputPanel()
            }
            chatState.errorMessage?.let { showError(it) }
        }
        viewModel.result.observe(viewLifecycleOwner) { value ->
            when (val result = value.consume()) {
                is ChatState.OpenFile -> openDownloadedFile(result.file)
                else -> Unit
            }
        }
    }

    /**
     * Shows the edit or the report panel while messages are selected: own messages can be edited
     * (one) or deleted, other members' messages can be reported, or deleted by the chat admin.
     */
    fun updateSelectionUi() {
        val own = viewModel.messages.size
        val others = viewModel.messageHistory.size
        binding.editMessageModeLayout.setVisible(own > 0)
        binding.reportMessageModeLayout.setVisible(others > 0)
        binding.legendLayout.setVisible(own == 0 && others == 0)
        binding.selectedMessagesCounter.text = own.toString()
        binding.selectedReportMessagesCounter.text = others.toString()
        // Editing is offered only for a single own message that has no attachment.
        binding.editMessageButton.setVisible(own == 1 && viewModel.messages.first().attachment == null)
        binding.deleteOthersMessagesButton.setVisible(viewModel.isChatAdmin)
    }

    /** Puts the one selected own message into the editor for editing. */
    fun showEditPanel() {
        val message = viewModel.messages.firstOrNull() ?: return
        // Edit mode stays on in the UI state until resetInputPanel clears it.
        viewModel.uiState.isEditMode = true
        binding.sendMessageEditor.setText(message.text)
        // Puts the cursor at the end of the text; an empty editor gives position 0.
        binding.sendMessageEditor.setSelection(binding.sendMessageEditor.text?.length ?: 0)
        // Attaching is hidden while editing; resetInputPanel shows the button again.
        binding.attachFileButton.setVisible(false)
        binding.editMessageModeLayout.setVisible(false)
    }

    /** Clears the editor, the picked files and any selection after a message was sent or edited. */
    fun resetInputPanel() {
        viewModel.uiState.isEditMode = false
        viewModel.uiState.messageWasSend = false
        binding.sendMessageLayout.isEnabled = true
        binding.sendMessageEditor.text?.clear()
        attachments.clear()
        attachmentsAdapter.setItems(attachments)
        binding.attachesRecyclerView.setVisible(false)
        binding.attachFileButton.setVisible(true)
        // Both selections are cleared before updateSelectionUi, so the panels hide and the legend
        // comes back.
        viewModel.messages.clear()
        viewModel.messageHistory.clear()
        updateSelectionUi()
        hideKeyboard()
    }

    fun onLinkClick(link: String) {
        openLink(link)
    }

    /** Downloads a file of a message (asking for storage permission first) and then opens it. */
    fun downloadFile(attachment: ChatAttachmentUiModel) {
        // The attachment is stored before the permission request, because the launcher callback
        // only calls startDownload.
        viewModel.pendingAttachment = attachment
        downloadPermissionLauncher.launch(arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    private fun openFilePicker() {
        // Accepts any MIME type, and several files at once.
        pickFiles.launch("*/*")
    }

    private fun openDownloadedFile(file: File) {
        val context = requireContext()
        // The authority has to match a FileProvider declared for the app. Read permission is
        // granted so that the viewing app can open the content URI.
        val uri = FileProvider.getUriForFile(context, "ru.talrilix.school.provider", file)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, context.contentResolver.getType(uri))
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        try {
            startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            // Shown when no installed app handles the file type.
            showError(getString(R.string.teacher_homework_attach_error))
        }
    }

    private fun localAttachment(uri: Uri): ChatAttachmentUiModel {
        val resolver = requireContext().contentResolver
        // The name is taken from the provider's display name, then from the last path segment,
        // then from the whole URI string.
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        } ?: uri.lastPathSegment ?: uri.toString()
        val type = resolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substringAfterLast('.', ""))
            ?: "*/*"
        // The id comes from the URI's hash, and path stays null because the file is referenced by
        // its URI.
        return ChatAttachmentUiModel(id = uri.hashCode(), name = name, path = null, uri = uri, type = type)
    }

    companion object {
        /** Entry for the picker actions built outside this class. */
        @JvmStatic
        fun openFilePicker(fragment: ChatFragment) = fragment.openFilePicker()
    }
}
