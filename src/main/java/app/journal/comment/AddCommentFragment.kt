/*
 * Shows and edits one comment attached to a journal lesson column, which arrives as a parcelable
 * argument. newInstance packs the header and onCreate unpacks it. initViews then seeds the view
 * model's state from it: the first comment, the comment ids, the student ids, the group and the
 * schedule item. bindViewModel redraws on every state emission. The buttons flip the shared
 * viewModel.state.isEdit flag and call updateVisibility to swap between the read view and the edit
 * form. Create, update and delete calls are routed by the ordinal of resolveEducationType: 0 goes
 * to the plain methods and 2 to the Ae variants.
 */
package app.journal.comment

import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible

import by.kirich1409.viewbindingdelegate.viewBinding

import java.util.ArrayList

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import app.auth.session.formatDate
import app.auth.session.setOnClick
import app.auth3.UserPreferences
import app.resources.BaseFragment

import ru.talrilix.school.R
import ru.talrilix.school.databinding.FragmentAddCommentBinding
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalColumnHeader

class AddCommentFragment :
    BaseFragment<AddCommentViewModel>(R.layout.fragment_add_comment) {

    /**
     * Set only in onCreate from the arguments. It stays null when newInstance got null, and
     * initViews then skips seeding the state.
     */
    private var lessonItem: JournalNormalColumnHeader? = null
    /**
     * Injected by Koin and read only to choose the text of the removal confirmation.
     */
    private val schoolTypeStore: UserPreferences by inject()

    companion object {
        // For a null item the key is left out entirely, so getParcelable in onCreate yields null.
        fun newInstance(item: JournalNormalColumnHeader?): AddCommentFragment {
            return AddCommentFragment().apply {
                arguments = Bundle().apply {
                    if (item != null) {
                        putParcelable("lesson_item", item)
                    }
                }
            }
        }
    }

    override val viewModel: AddCommentViewModel by viewModel()
    private val binding: FragmentAddCommentBinding by viewBinding()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            lessonItem = it.getParcelable("lesson_item")
        }
    }

    override fun onPause() {
        // Hides the soft keyboard on every pause, before the base class handles the pause.
        hideKeyboard()
        super.onPause()
    }

    /**
     * Builds the dialog with the given fragment's context. The positive button dismisses first and
     * then runs callback; the negative button only dismisses.
     */
    private fun showRemoveConfirmation(
        fragment: AddCommentFragment,
        callback: () -> Unit,
    ) {
        AlertDialog.Builder(fragment.requireContext()).apply {
            // Unknown user types fall back to the same message as "schoolType"; only "spoType"
            // picks the SPO variant.
            val resId = when (schoolTypeStore.getUserType()) {
                "schoolType" -> R.string.diary_details_remove_comment_homework_message
                "spoType" -> R.string.diary_details_remove_comment_homework_message_SPO
                else -> R.string.diary_details_remove_comment_homework_message
            }
            setMessage(getString(resId))
            setPositiveButton(getString(R.string.diary_details_remove_homework)) { dialog, _ ->
                dialog.dismiss()
                callback()
            }
            setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                dialog.dismiss()
            }
        }.create().show()
    }

    /**
     * Derives every visibility from lessonComment and isEdit. With no comment and isEdit false,
     * buttonAddContainer and tvNoComment show while buttonContainer and the form stay hidden. With
     * isEdit true, both containers and tvNoComment hide and the form shows.
     */
    private fun updateVisibility() {
        with(viewModel.state) {
            if (lessonComment != null) { // Режим когда есть комент
                binding.buttonAddContainer.isVisible = false
                binding.buttonContainer.isVisible = isEdit.not()
            } else { // Режим когда нет коментариев
                binding.buttonAddContainer.isVisible = isEdit.not()
                binding.buttonContainer.isVisible = false
            }
            binding.addComment.root.isVisible = isEdit
            binding.tvNoComment.isVisible = isEdit.not()
        }
    }

    override fun bindViewModel() {
        // The click listeners below are reassigned on each emission, so the save handler reads
        // lessonComment from the latest emitted state.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            if (state.isLoading) {
                showProgressDialog(requireContext())
            } else {
                dismissProgressDialog()
                // Visibility is recomputed only once loading has ended.
                updateVisibility()
            }

            if (state.lessonComment != null) {
                with(state.lessonComment) {
                    binding.tvNoComment.text = comment
                    binding.addComment.tiComment.setText(comment)
                }
            } else {
                // Applied even while loading, because updateVisibility is skipped in that case.
                binding.buttonContainer.isVisible = false
                binding.tvNoComment.text =
                    requireContext().getString(R.string.teacher_homework_no_comment)
                binding.addComment.tiComment.setText("")
            }

            binding.buttonRemove.setOnClick {
                hideKeyboard()

                val comment = viewModel.state.lessonComment
                if (comment != null) {
                    showRemoveConfirmation(this@AddCommentFragment) {
                        // Each removal path passes a fresh mutable copy of state.ids.
                        when (viewModel.resolveEducationType().ordinal) {
                            0 -> viewModel.deleteComment(comment, viewModel.state.ids.toMutableList())
                            2 -> viewModel.deleteAeComment(comment, viewModel.state.ids.toMutableList())
                        }
                    }
                } else {
                    viewModel.state.isEdit = false
                    updateVisibility()
                }
            }

            // Shows the saved dialog on every emission that has isSuccess set, with an empty
            // callback.
            if (state.isSuccess) {
                showMessageDialog(requireContext(), getString(R.string.saved)) {

                }
            }
            binding.addComment.btnSave.setOnClick {
                hideKeyboard()
                val lessonComment = state.lessonComment
                val userText = binding.addComment.tiComment.text.toString()

                // With an existing comment, blank text deletes it and other text updates it. With
                // no existing comment, only non-blank text creates one, so saving an empty new
                // comment just leaves edit mode.
                if (lessonComment != null) {
                    if (userText.isBlank()) {
                        when (viewModel.resolveEducationType().ordinal) {
                            0 -> viewModel.deleteComment(lessonComment, viewModel.state.ids.toMutableList())
                            2 -> viewModel.deleteAeComment(lessonComment, viewModel.state.ids.toMutableList())
                        }
                    } else {
                        when (viewModel.resolveEducationType().ordinal) {
                            0 -> viewModel.updateComment(lessonComment, userText, viewModel.state.ids.toMutableList())
                            2 -> viewModel.updateAeComment(lessonComment, userText, viewModel.state.ids.toMutableList())
                        }
                    }
                } else {
                    if (userText.isNotBlank()) {
                        when (viewModel.resolveEducationType().ordinal) {
                            0 -> viewModel.createComment(userText)
                            2 -> viewModel.createAeComment(userText)
                        }
                    }
                }

                // Leaves edit mode right after dispatching, whichever branch ran.
                viewModel.state.isEdit = false
                updateVisibility()
            }

            if (state.errorMessage.isNullOrEmpty().not()) {
                // The check above ensures errorMessage is non-null here.
                showError(state.errorMessage!!)
            }
        }
    }

    override fun initViews() {
        // Without a lesson item, the view model's state is not seeded here.
        lessonItem?.let {
            viewModel.apply {
                viewModel.educationType = it.educationType
                state = AddCommentViewState(
                    isLoading = false,
                    isSuccess = false,
                    errorMessage = null,
                    lessonComment = it.comments?.takeIf { it.isNotEmpty() }?.first(),
                    lessonScheduleItemId = it.lessonScheduleItemId,
                    groupId = it.groupId,
                    studentIds = ArrayList<Int>().apply { addAll(it.students.map { it.id }) },
                    ids = viewModel.collectCommentIds(it.comments),
                    isEdit = false,
                )
                render(state)
            }
        }
        binding.tvCommentDate.text = lessonItem?.date?.formatDate()
        binding.tvAddComment.setOnClick {
            viewModel.state.isEdit = true
            updateVisibility()
        }
        binding.addComment.btnDelete.setOnClick {
            hideKeyboard()

            // Проверка на то что коммент был едитится или это новый коммент
            val comment = viewModel.state.lessonComment
            // A new, unsaved comment is discarded by simply leaving edit mode; an existing one
            // needs confirmation before it is deleted.
            if (comment != null) {
                showRemoveConfirmation(this) {
                    when (viewModel.resolveEducationType().ordinal) {
                        0 -> viewModel.deleteComment(comment, viewModel.state.ids.toMutableList())
                        2 -> viewModel.deleteAeComment(comment, viewModel.state.ids.toMutableList())
                    }
                }
            } else {
                viewModel.state.isEdit = false
                updateVisibility()
            }
        }

        // The edit button and the attach image both only enter edit mode.
        binding.buttonEdit.setOnClick {
            viewModel.state.isEdit = true
            updateVisibility()
        }
        binding.imgAttach.setOnClick {
            viewModel.state.isEdit = true
            updateVisibility()
        }
    }
}
