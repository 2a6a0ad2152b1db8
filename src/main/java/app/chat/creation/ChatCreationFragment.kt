/*
 * Drives the screen for picking a chat's members, both for creating a chat and for editing or
 * renaming one passed in the arguments. setupOnCreate reads the arguments. initViews wires the two
 * member lists, the member-type picker, the filter pickers and the search field. bindViewModel
 * redraws the lists from the view model's state whenever a refresh is flagged. Choices from the
 * picker dialogs return through onMemberSelected and onSelectorItemSelected, which write the
 * search type and filter ids into viewModel.state and then call reloadMembers to request a new
 * search. The fragment and both adapters change the same lists in viewModel.state, so the screen
 * only changes after a submitItems call.
 */
package app.chat.creation

import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.TouchDelegate
import android.view.View
import androidx.core.view.isVisible
import app.auth3.UserPreferences
import app.chat.membertype.MemberTypeSelectionFragment
import app.period.selection.PeriodSelectionFragment
import app.resources.BaseFragment
import app.ui.adapter.DelegateAdapter
import app.auth.session.singleClick
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.notifications.Chat
import ru.talrilix.school.data.model.ui.notification.ChatMemberType
import ru.talrilix.school.data.model.ui.notification.ChatMemberTypeUiModel
import ru.talrilix.school.data.model.ui.notification.SelectorAdapterItem
import ru.talrilix.school.data.model.ui.notification.SelectorType
import ru.talrilix.school.databinding.FragmentChatCreationBinding

/**
 * Passes itself as the listener to every picker dialog it shows, so member-type choices arrive in
 * onMemberSelected and filter choices arrive in onSelectorItemSelected.
 */
class ChatCreationFragment :
    BaseFragment<CreateChatViewModel>(R.layout.fragment_chat_creation),
    MemberTypeSelectionFragment.MemberSelectListener,
    PeriodSelectionFragment.Listener {

    override val viewModel: CreateChatViewModel by viewModel()

    private val binding: FragmentChatCreationBinding by viewBinding()

    /**
     * Supplies the org type that picks the SPO or default label strings, the own profile id that
     * is hidden from the current-member list, and the stored class unit id.
     */
    private val settings: UserPreferences by inject()

    /**
     * Shows the members chosen so far; toggles in its rows go to the view model through
     * CurrentMemberToggleReference.
     */
    private val currentMemberAdapter: DelegateAdapter by lazy {
        DelegateAdapter(ChatMemberDelegates.chatMemberDelegate(CurrentMemberToggleReference(viewModel)))
    }
    /**
     * Shows search results; toggles in its rows go to the view model through
     * SearchMemberToggleReference.
     */
    private val searchMemberAdapter: DelegateAdapter by lazy {
        DelegateAdapter(ChatMemberDelegates.chatMemberDelegate(SearchMemberToggleReference(viewModel)))
    }
    /**
     * Member-type options, built on the first tap of the type selector and reused after that;
     * onMemberSelected marks the chosen entry here, and the create button clears the list so the
     * next tap builds it again.
     */
    private val memberTypes = mutableListOf<ChatMemberTypeUiModel>()
    /**
     * Only has an effect in edit mode, where it focuses the name field and opens the keyboard.
     */
    private var renameMode = false
    /**
     * The chat being edited; a non-null value puts initViews into edit mode.
     */
    private var chat: Chat? = null

    /**
     * requireArguments throws if the fragment has no arguments; a missing "isRenameMode" key reads
     * as false and a missing "chatInfo" key reads as null, which means create mode.
     */
    override fun setupOnCreate() {
        renameMode = requireArguments().getBoolean("isRenameMode")
        chat = requireArguments().getParcelable("chatInfo")
    }

    override fun initViews() {
        binding.run {
            currentMemberRecyclerView.adapter = currentMemberAdapter
            searchMemberRecyclerView.adapter = searchMemberAdapter
            // Shows any members already held in state before the first observer emission arrives.
            currentMemberAdapter.submitItems(viewModel.state.currentChatMembers)

            toolbar.setNavigationOnClickListener { viewModel.navigateBack() }

            createChatButton.singleClick {
                memberTypes.clear()
                // An edited chat keeps the own profile among its members, so it needs at least two
                if (viewModel.state.isEditMode) {
                    if (viewModel.state.currentChatMembers.size >= 2) {
                        // Reached only in edit mode, where initViews has confirmed that chat is
                        // non-null.
                        viewModel.editChat(chatName.text.toString(), chat!!)
                    } else {
                        viewModel.showError("\u041d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u0434\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0443\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u043e\u0432 \u0447\u0430\u0442\u0430")
                    }
                } else if (viewModel.state.currentChatMembers.size >= 1) {
                    // A new chat needs at least one entry in currentChatMembers; for example, one
                    // chosen person gives size 1, which passes here but would fail the edit branch
                    // above.
                    viewModel.createChat(chatName.text.toString())
                } else {
                    viewModel.showError("\u041d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u0434\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0443\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u043e\u0432 \u0447\u0430\u0442\u0430")
                }
            }
            // Edit mode depends only on whether a chat was passed in; the click handler above
            // reads this flag when it is clicked, not when it is registered.
            viewModel.state.isEditMode = chat != null
            if (viewModel.state.isEditMode) {
                // Inserting at position 0 places the chat name before any text already in the
                // field.
                chatName.text.insert(0, chat?.name)
                currentMemberRecyclerView.isVisible = true
                searchMemberRecyclerView.isVisible = false
                createChatButton.text = requireContext().getString(R.string.new_chat_creation_save)
                // The loaded members come back through stateLiveData and are drawn in
                // bindViewModel.
                viewModel.loadCurrentMembers(chat!!.memberProfileIds)
                if (renameMode) {
                    chatName.requestFocus()
                    toggleKeyboard()
                }
            } else {
                currentMemberRecyclerView.isVisible = false
                searchMemberRecyclerView.isVisible = true
            }

            memberTypeSelector.singleClick {
                // ALL always comes first and starts out selected; the user type then adds its own
                // options, and an unrecognised user type leaves only ALL.
                if (memberTypes.isEmpty()) {
                    memberTypes.add(ChatMemberTypeUiModel(ChatMemberType.ALL, settings.getOrgType(), true))
                    when (viewModel.userPreferences.getUserType()) {
                        "parent" -> memberTypes.addAll(
                            listOf(
                                ChatMemberTypeUiModel(ChatMemberType.CLASSMATES_PARENTS, settings.getOrgType()),
                                ChatMemberTypeUiModel(ChatMemberType.TEACHERS, settings.getOrgType()),
                                ChatMemberTypeUiModel(ChatMemberType.ADMINISTRATION, settings.getOrgType()),
                                ChatMemberTypeUiModel(ChatMemberType.CLASSROOM_TEACHERS, settings.getOrgType()),
                            )
                        )
                        "teacher" -> memberTypes.addAll(
                            listOf(
                                ChatMemberTypeUiModel(ChatMemberType.PARENTS, settings.getOrgType()),
                                ChatMemberTypeUiModel(ChatMemberType.STUDENTS, settings.getOrgType()),
                                ChatMemberTypeUiModel(ChatMemberType.TEACHERS, settings.getOrgType()),
                                ChatMemberTypeUiModel(ChatMemberType.EDUCATORS, settings.getOrgType()),
                                ChatMemberTypeUiModel(ChatMemberType.ADMINISTRATION, settings.getOrgType()),
                            )
                        )
                        "student" -> memberTypes.addAll(
                            listOf(
                                ChatMemberTypeUiModel(ChatMemberType.CLASSMATES, settings.getOrgType()),
                                ChatMemberTypeUiModel(ChatMemberType.TEACHERS, settings.getOrgType()),
                                ChatMemberTypeUiModel(ChatMemberType.CLASSROOM_TEACHERS, settings.getOrgType()),
                            )
                        )
                    }
                }
                // The listener is set before show, so the chosen type reaches onMemberSelected.
                MemberTypeSelectionFragment.newInstance(memberTypes).apply {
                    listener = this@ChatCreationFragment
                }.show(childFragmentManager, "AdminSelectionFragment")
            }
            // Runs after each edit. Blank text clears the results and hides the select-all box.
            // Any other text starts a search by typing.
            searchNewMemberEditText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    if (searchNewMemberEditText.text.isBlank()) {
                        viewModel.state.searchMembersResult.clear()
                        // The state list and the adapter are cleared together so the rows do not
                        // show members that are no longer in state.
                        searchMemberAdapter.submitItems(emptyList())
                        searchMemberAdapter.notifyDataSetChanged()
                        isAllNeededCheckbox.isChecked = false
                        isAllNeededCheckbox.isVisible = false
                        // Only in ALL mode does an empty search switch back to the current-member
                        // list; the other types keep the search list visible even when it is
                        // empty.
                        if (viewModel.state.selectedSearchType == ChatMemberType.ALL) {
                            currentMemberRecyclerView.isVisible = true
                            searchMemberRecyclerView.isVisible = false
                        }
                    } else {
                        reloadMembers(true)
                    }
                }

                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
            })

            // Sets the initial visibility; the observer in bindViewModel updates it on each
            // emission.
            isAllNeededCheckbox.isVisible = viewModel.state.searchMembersResult.isNotEmpty()

            // Checking marks every search result as selected and adds any missing ones to
            // currentChatMembers, using contains to avoid duplicates; unchecking reverses both
            // steps. For example, with results A and B and current members B and C, checking gives
            // B, C, A and then unchecking leaves C.
            isAllNeededCheckbox.setOnClickListener {
                if (isAllNeededCheckbox.isChecked) {
                    viewModel.state.run {
                        searchMembersResult.forEach { it.isSelected = true }
                        searchMembersResult.forEach { member ->
                            if (!currentChatMembers.contains(member)) {
                                currentChatMembers.add(member)
                            }
                        }
                    }
                } else {
                    viewModel.state.run {
                        searchMembersResult.forEach { it.isSelected = false }
                        searchMembersResult.forEach { member ->
                            if (currentChatMembers.contains(member)) {
                                currentChatMembers.remove(member)
                            }
                        }
                    }
                }
                // The own profile stays in state but is filtered out of the displayed list.
                currentMemberAdapter.submitItems(viewModel.state.currentChatMembers.filter { it.id != settings.getProfileId() }.toList())
                searchMemberAdapter.notifyDataSetChanged()
            }

            // The empty second argument fills the label's placeholder so no value is shown until a
            // level is chosen.
            extraFilterFirst.text = when (settings.getOrgType()) {
                "spoType" -> getString(R.string.extra_filter_level_title_SPO, "")
                else -> getString(R.string.extra_filter_level_title, "")
            }
            extraFilterFirst.singleClick {
                // The class-level picker opens with no preselected value.
                PeriodSelectionFragment.create(SelectorType.CLASS_LEVEL, null).apply {
                    listener = this@ChatCreationFragment
                }.show(childFragmentManager, "AdminSelectionFragment")
            }

            // Enlarge the touch area of the filter by 100 px on every side
            val firstFilterParent = extraFilterFirst.parent as View
            // Posting waits until layout is done, so getHitRect returns the real bounds in the
            // parent's coordinates; before layout the rectangle would have zero size.
            firstFilterParent.post {
                val rect = Rect()
                extraFilterFirst.getHitRect(rect)
                rect.top -= 100
                rect.left -= 100
                rect.bottom += 100
                rect.right += 100
                firstFilterParent.touchDelegate = TouchDelegate(rect, extraFilterFirst)
            }

            // The second filter selects a subject when searching for teachers and a group for any
            // other type.
            extraFilterSecond.text = if (viewModel.state.selectedSearchType == ChatMemberType.TEACHERS) {
                when (settings.getOrgType()) {
                    "spoType" -> getString(R.string.extra_filter_subject_title_SPO, "")
                    else -> getString(R.string.extra_filter_subject_title, "")
                }
            } else {
                when (settings.getOrgType()) {
                    "spoType" -> getString(R.string.extra_filter_group_title_SPO, "")
                    else -> getString(R.string.extra_filter_group_title, "")
                }
            }
            // The picker type is chosen when the filter is tapped, so it follows any search-type
            // change made after initViews; the subject picker gets the selected subject and the
            // unit picker gets the selected class level.
            extraFilterSecond.singleClick {
                if (viewModel.state.selectedSearchType == ChatMemberType.TEACHERS) {
                    PeriodSelectionFragment.create(SelectorType.SUBJECT, viewModel.state.selectedSubject).apply {
                        listener = this@ChatCreationFragment
                    }.show(childFragmentManager, "AdminSelectionFragment")
                } else {
                    PeriodSelectionFragment.create(SelectorType.CLASS_UNIT, viewModel.state.selectedClassLevel).apply {
                        listener = this@ChatCreationFragment
                    }.show(childFragmentManager, "AdminSelectionFragment")
                }
            }

            // Enlarge the touch area of the filter by 100 px on every side
            val secondFilterParent = extraFilterSecond.parent as View
            // Same deferred hit-rect expansion as for the first filter.
            secondFilterParent.post {
                val rect = Rect()
                extraFilterSecond.getHitRect(rect)
                rect.top -= 100
                rect.left -= 100
                rect.bottom += 100
                rect.right += 100
                secondFilterParent.touchDelegate = TouchDelegate(rect, extraFilterSecond)
            }
        }
    }

    /**
     * Runs on each state emission. The progress dialog follows isLoading, a non-empty errorMessage
     * is shown again on every emission, and the lists are only resubmitted when listsNeedRefresh
     * is set.
     */
    override fun bindViewModel() {
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            binding.run {

                if (state.isLoading) {
                    showProgressDialog(requireContext())
                } else {
                    dismissProgressDialog()
                }
                if (!state.errorMessage.isNullOrEmpty()) {
                    showError(state.errorMessage)
                }
                if (state.listsNeedRefresh) {
                    searchMemberAdapter.submitItems(state.searchMembersResult.toList())
                    currentMemberAdapter.submitItems(state.currentChatMembers.filter { it.id != settings.getProfileId() }.toList())
                    searchMemberAdapter.notifyDataSetChanged()
                    currentMemberAdapter.notifyDataSetChanged()
                    // Exactly one list is visible: the search results when there are any,
                    // otherwise the current members.
                    searchMemberRecyclerView.isVisible = state.searchMembersResult.isNotEmpty()
                    currentMemberRecyclerView.isVisible = state.searchMembersResult.isEmpty()
                    // all() returns true for an empty list, so the explicit empty check is what
                    // keeps the box unchecked when there are no results.
                    isAllNeededCheckbox.isChecked = if (viewModel.state.searchMembersResult.isEmpty()) false else viewModel.state.searchMembersResult.all { it.isSelected }
                }
                // Updated on every emission, not only when the lists are refreshed.
                isAllNeededCheckbox.isVisible = state.searchMembersResult.isNotEmpty()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Called on every stop of the fragment, not only when it leaves.
        viewModel.stop()
    }

    /**
     * Stops pending view-model work, records the new search type, resets the search, and then sets
     * up the filters for the user type and member type. Types without filters load members at
     * once; types with filters wait for onSelectorItemSelected.
     */
    override fun onMemberSelected(item: ChatMemberTypeUiModel) {
        viewModel.stop()
        // Finds the entry by name; if no entry matches, indexOfFirst gives -1 and the indexing
        // throws.
        memberTypes[memberTypes.indexOfFirst { it.name == item.name }].isSelected = true
        viewModel.state.run {
            selectedSearchType = item.type
        }
        binding.searchNewMemberEditText.apply {
            // Clearing the text runs the TextWatcher's blank branch, which depends on
            // selectedSearchType being set just above.
            text.clear()
        }
        searchMemberAdapter.submitItems(emptyList())
        searchMemberAdapter.notifyDataSetChanged()
        currentMemberAdapter.notifyDataSetChanged()
        binding.memberTypeSelector.text = item.name

        // ALL shows the chosen members and every other type shows search results.
        binding.searchMemberRecyclerView.isVisible = viewModel.state.selectedSearchType != ChatMemberType.ALL
        binding.currentMemberRecyclerView.isVisible = viewModel.state.selectedSearchType == ChatMemberType.ALL

        when (viewModel.userPreferences.getUserType()) {
            "student" -> {
                when (item.type) {
                    // Needs no filter, so the search starts at once.
                    ChatMemberType.CLASSROOM_TEACHERS -> {
                        binding.extraFiltersLayout.isVisible = false
                        reloadMembers(false)
                    }
                    ChatMemberType.CLASSMATES -> {
                        binding.run {
                            extraFiltersLayout.isVisible = true
                            extraFilterFirst.isVisible = false
                            extraFilterSecond.isVisible = false
                            extraFilterSecond.isEnabled = false
                            isAllNeededCheckbox.isVisible = true
                            viewModel.state.run {
                                // Classmates are limited to the class unit stored in preferences,
                                // or 0 if none is stored, and are loaded at once.
                                selectedClassUnit = settings.preferences.getInt(CLASS_UNIT_ID, 0)
                                reloadMembers(false)
                            }
                        }
                    }
                    // Waits for a subject to be chosen, which then triggers the search.
                    ChatMemberType.TEACHERS -> {
                        binding.run {
                            extraFiltersLayout.isVisible = true
                            extraFilterFirst.isVisible = false
                        }
                        binding.extraFilterSecond.run {
                            text = when (settings.getOrgType()) {
                                "spoType" -> getString(R.string.extra_filter_subject_title_SPO, "")
                                else -> getString(R.string.extra_filter_subject_title, "")
                            }
                            isVisible = true
                            isEnabled = true
                        }
                        binding.run {
                            isAllNeededCheckbox.isVisible = true
                        }
                    }
                    else -> binding.extraFiltersLayout.isVisible = false
                }
            }
            "teacher" -> {
                when (item.type) {
                    // The group filter stays disabled until a class level is chosen, which
                    // re-enables it in onSelectorItemSelected.
                    ChatMemberType.PARENTS -> {
                        binding.extraFiltersLayout.isVisible = true
                        binding.extraFilterFirst.isVisible = true
                        binding.extraFilterFirst.text = when (settings.getOrgType()) {
                            "spoType" -> getString(R.string.extra_filter_level_title_SPO, "")
                            else -> getString(R.string.extra_filter_level_title, "")
                        }
                        binding.extraFilterSecond.isEnabled = false
                        binding.extraFilterSecond.isVisible = true
                        binding.extraFilterSecond.text = when (settings.getOrgType()) {
                            "spoType" -> getString(R.string.extra_filter_group_title_SPO, "")
                            else -> getString(R.string.extra_filter_group_title, "")
                        }
                        binding.isAllNeededCheckbox.isVisible = true
                    }
                    // Same two-step level-then-group filter as for parents; the search starts once
                    // a group is chosen.
                    ChatMemberType.STUDENTS -> {
                        binding.extraFiltersLayout.isVisible = true
                        binding.extraFilterFirst.isVisible = true
                        binding.extraFilterFirst.text = when (settings.getOrgType()) {
                            "spoType" -> getString(R.string.extra_filter_level_title_SPO, "")
                            else -> getString(R.string.extra_filter_level_title, "")
                        }
                        binding.extraFilterSecond.isEnabled = false
                        binding.extraFilterSecond.isVisible = true
                        binding.extraFilterSecond.text = when (settings.getOrgType()) {
                            "spoType" -> getString(R.string.extra_filter_group_title_SPO, "")
                            else -> getString(R.string.extra_filter_group_title, "")
                        }
                        binding.isAllNeededCheckbox.isVisible = true
                    }
                    // Only the subject filter applies, and it is enabled at once.
                    ChatMemberType.TEACHERS -> {
                        binding.extraFiltersLayout.isVisible = true
                        binding.extraFilterFirst.isVisible = false
                        binding.extraFilterSecond.text = when (settings.getOrgType()) {
                            "spoType" -> getString(R.string.extra_filter_subject_title_SPO, "")
                            else -> getString(R.string.extra_filter_subject_title, "")
                        }
                        binding.extraFilterSecond.isEnabled = true
                        binding.extraFilterSecond.isVisible = true
                        binding.isAllNeededCheckbox.isVisible = true
                    }
                    else -> binding.extraFiltersLayout.isVisible = false
                }
            }
            "parent" -> {
                when (item.type) {
                    // Loads the parents of the stored class unit at once, with no filters shown.
                    ChatMemberType.CLASSMATES_PARENTS -> {
                        binding.run {
                            extraFiltersLayout.isVisible = true
                            extraFilterFirst.isVisible = false
                            extraFilterSecond.isVisible = false
                            extraFilterSecond.isEnabled = false
                            isAllNeededCheckbox.isVisible = true
                            viewModel.state.run {
                                selectedClassUnit = settings.preferences.getInt(CLASS_UNIT_ID, 0)
                                reloadMembers(false)
                            }
                        }
                    }
                    // Waits for a subject to be chosen before searching.
                    ChatMemberType.TEACHERS -> {
                        binding.run {
                            extraFiltersLayout.isVisible = true
                            extraFilterFirst.isVisible = false
                        }
                        binding.extraFilterSecond.run {
                            isEnabled = true
                            text = when (settings.getOrgType()) {
                                "spoType" -> getString(R.string.extra_filter_subject_title_SPO, "")
                                else -> getString(R.string.extra_filter_subject_title, "")
                            }
                            isVisible = true
                        }
                        binding.isAllNeededCheckbox.isVisible = true
                    }
                    // Needs no filter, so the search starts at once.
                    ChatMemberType.CLASSROOM_TEACHERS -> {
                        binding.extraFiltersLayout.isVisible = false
                        reloadMembers(false)
                    }
                    else -> binding.extraFiltersLayout.isVisible = false
                }
            }
        }
    }

    /**
     * Clears the old results and unchecks select-all, then requests a search with the filters held
     * in state. Blank search text is sent as null, for example "  " becomes null. isParent and
     * isClassroomTeacher are true only for their matching search type. The TextWatcher passes
     * isByTyping as true and the selection handlers pass false.
     */
    fun reloadMembers(isByTyping: Boolean) {
        viewModel.state.searchMembersResult.clear()
        binding.isAllNeededCheckbox.isChecked = false
        viewModel.loadNewMembers(
            isByTyping,
            searchMemberType = viewModel.state.selectedSearchType,
            searchValue =
            if (binding.searchNewMemberEditText.text.isBlank())
                null
            else
                binding.searchNewMemberEditText.text.toString(),
            classUnitId = viewModel.state.selectedClassUnit,
            classLevelId = viewModel.state.selectedClassLevel,
            isParent = viewModel.state.selectedSearchType == ChatMemberType.PARENTS,
            teacherSubjectConnectionId = viewModel.state.selectedSubject,
            teacherSubjectIds = viewModel.state.selectedExtraSubjectIds,
            isClassroomTeacher = viewModel.state.selectedSearchType == ChatMemberType.CLASSROOM_TEACHERS,
        )
    }

    /**
     * Picking a class level resets the unit and subject and enables the group filter without
     * searching. Picking a unit or a subject writes it into state and searches at once. A subject
     * clears the level and unit, since the two filter paths do not combine.
     */
    override fun onSelectorItemSelected(item: SelectorAdapterItem) {
        viewModel.stop()
        when (item.type) {
            SelectorType.CLASS_LEVEL -> {
                when (settings.getOrgType()) {
                    "spoType" -> {
                        binding.extraFilterFirst.text = getString(R.string.extra_filter_level_title_SPO, item.displayName)
                        // The group label is reset because the unit chosen earlier was cleared
                        // below.
                        binding.extraFilterSecond.text = getString(R.string.extra_filter_group_title_SPO, "")
                    }
                    else -> {
                        binding.extraFilterFirst.text = getString(R.string.extra_filter_level_title, item.displayName)
                        binding.extraFilterSecond.text = getString(R.string.extra_filter_group_title, "")
                    }
                }
                viewModel.state.selectedClassLevel = item.itemId
                viewModel.state.selectedClassUnit = null
                viewModel.state.selectedSubject = null
                binding.extraFilterSecond.isEnabled = true
                binding.extraFilterSecond.isEnabled = true
            }
            SelectorType.CLASS_UNIT -> {
                viewModel.state.selectedClassUnit = item.itemId
                when (settings.getOrgType()) {
                    "spoType" -> binding.extraFilterSecond.text = getString(R.string.extra_filter_group_title_SPO, item.displayName)
                    else -> binding.extraFilterSecond.text = getString(R.string.extra_filter_group_title, item.displayName)
                }
                reloadMembers(false)
            }
            SelectorType.SUBJECT -> {
                when (settings.getOrgType()) {
                    "spoType" -> binding.extraFilterSecond.text = getString(R.string.extra_filter_subject_title_SPO, item.displayName)
                    else -> binding.extraFilterSecond.text = getString(R.string.extra_filter_subject_title, item.displayName)
                }
                viewModel.state.selectedSubject = item.itemId
                // The extra ids from the picked item are sent to the search as teacherSubjectIds.
                viewModel.state.selectedExtraSubjectIds = item.extraIds
                viewModel.state.selectedClassLevel = null
                viewModel.state.selectedClassUnit = null
                reloadMembers(false)
            }
        }
    }

    companion object {
        /**
         * Preferences key for the class unit id read by the classmates and classmates' parents
         * branches.
         */
        const val CLASS_UNIT_ID = "class_unit_id"
    }
}
