/*
 * Runs one chat-member search for the chat creation screen. It first renders a loading state, then
 * calls the repository request that matches memberType, collecting the raw results in one list. It
 * turns those results into ChatMemberUiModel entries by their runtime type, removes the current
 * user and repeated entries, and marks members already in the chat. Finally it renders and stores
 * the finished state. Each state change is rendered first and then written back to
 * viewModel.state, so later reads of state see it.
 */
package app.chat.creation

import ru.talrilix.school.data.model.StudentData
import ru.talrilix.school.data.model.UserData
import ru.talrilix.school.data.model.network.lesson.TeacherProfile
import ru.talrilix.school.data.model.ui.chat.ChatMemberUiModel
import ru.talrilix.school.data.model.ui.notification.ChatMemberType
import ru.talrilix.school.data.model.ui.notification.toUi

/**
 * Класс для выполнения поиска участников чата.
 */
class MemberSearchCoroutine(
    private val viewModel: CreateChatViewModel,
    private val showLoading: Boolean,
    private val memberType: ChatMemberType,
    private val query: String,
    private val fromId: Int?,
    private val toId: Int?,
    private val searchParents: Boolean,
    private val groupId: Int?,
    private val userIds: List<Int>,
    private val includeMentors: Boolean
) {
    suspend operator fun invoke() {
        with(viewModel) {
            val current = state
            // An interim state is rendered before the requests start. isLoading follows showLoading,
            // and every later read of state sees this new value.
            val newState = current.copy(isLoading = showLoading)
            render(newState)
            state = newState

            // Holds Any because each branch returns a different model type; they are told apart
            // only in the conversion loop below. Null responses become empty through orEmpty.
            val foundRaw = mutableListOf<Any>()
            when (memberType) {
                ChatMemberType.ALL -> foundRaw.addAll(
                    networkRepository.getUsersByName(query = query, login = "all").orEmpty()
                )
                ChatMemberType.PARENTS -> foundRaw.addAll(
                    networkRepository.getUsers(query, "parent", fromId, toId).orEmpty()
                )
                ChatMemberType.STUDENTS -> foundRaw.addAll(
                    networkRepository.searchStudents(null, fromId, toId, null, query, searchParents, false).orEmpty()
                )
                // Runs a search by groupId, then one more request per entry of userIds with that
                // id in the same argument position. A teacher found by more than one request is
                // added only once, by the id check in the TeacherProfile branch.
                ChatMemberType.TEACHERS -> {
                    foundRaw.addAll(
                        networkRepository.getTeachersPage(query, null, null, groupId).orEmpty()
                    )
                    // Дополнительно ищем учителей по каждому идентификатору из списка
                    if (userIds.isNotEmpty()) {
                        userIds.forEach { userId ->
                            val results = networkRepository.getTeachersPage(query, null, null, userId)
                            foundRaw.addAll(results.orEmpty())
                        }
                    }
                }
                ChatMemberType.EDUCATORS -> foundRaw.addAll(
                    networkRepository.getTeachersPage(query, "educator,junior_educator").orEmpty()
                )
                ChatMemberType.ADMINISTRATION -> foundRaw.addAll(
                    networkRepository.getTeachersPage(query, "school_admin,school_admin_read_only,principal,deputy").orEmpty()
                )
                // This branch ignores query and the id range and searches by the school id from
                // preferences, converted to a string.
                ChatMemberType.CLASSROOM_TEACHERS -> foundRaw.addAll(
                    networkRepository.searchStudents(null, null, null, userPreferences.getSchoolId().toString(), null, false, false).orEmpty()
                )
                ChatMemberType.CLASSMATES -> foundRaw.addAll(
                    networkRepository.getUsersByName(query = query, login = "student", studentId = fromId).orEmpty()
                )
                ChatMemberType.CLASSMATES_PARENTS -> foundRaw.addAll(
                    networkRepository.getUsersByName(query = query, login = "parent", studentId = fromId).orEmpty()
                )
                else -> {}
            }

            val resultMembers = mutableListOf<ChatMemberUiModel>()
            foundRaw.forEach { item ->
                when (item) {
                    is StudentData -> {
                        // With searchParents, the student's parents are listed. Otherwise
                        // includeMentors decides between listing the mentors and listing the
                        // student. A null mentor or parent name becomes an empty string.
                        if (!searchParents) {
                            if (includeMentors) {
                                item.mentors.forEach { mentor ->
                                    resultMembers.add(ChatMemberUiModel(mentor.id, mentor.name ?: "", state.selectedSearchType.toUi(userPreferences.getOrgType())))
                                }
                            } else {
                                resultMembers.add(ChatMemberUiModel(item.id, item.userName, state.selectedSearchType.toUi(userPreferences.getOrgType())))
                            }
                        } else {
                            item.parents.forEach { parent ->
                                resultMembers.add(ChatMemberUiModel(parent.id, parent.name ?: "", state.selectedSearchType.toUi(userPreferences.getOrgType())))
                            }
                        }
                    }
                    is UserData -> {
                        // Joins last, first and middle name, adding a space only after a non-blank
                        // part. With lastName null, firstName "A" and middleName "B", the result
                        // is "A B".
                        var name = ""
                        item.user.lastName?.let { name = it }
                        item.user.firstName?.let { if (name.isNotBlank()) name += " "; name += it }
                        item.user.middleName?.let { if (name.isNotBlank()) name += " "; name += it }
                        resultMembers.add(ChatMemberUiModel(item.id, name, item.type.toRoleName()))
                    }
                    is TeacherProfile -> {
                        // Skips a teacher whose id is already present among the entries built so
                        // far.
                        if (resultMembers.none { it.id == item.id }) {
                            resultMembers.add(ChatMemberUiModel(item.id, item.name, state.selectedSearchType.toUi(userPreferences.getOrgType())))
                        }
                    }
                }
            }

            // Removes the current user by id. toSet then drops entries that ChatMemberUiModel's
            // equals treats as equal and keeps the order of first occurrence.
            val finalMembers = resultMembers.filter { it.id != userPreferences.getUserId() }.toSet().toList()
            // Marks a result as selected when a member with the same id is already in
            // currentChatMembers.
            finalMembers.forEach { member ->
                member.isSelected = state.currentChatMembers.any { it.id == member.id }
            }

            // Copies from the interim state, so isLoading ends false whatever showLoading was, and
            // any earlier errorMessage is cleared.
            val finalState = state.copy(isLoading = false, searchMembersResult = finalMembers.toMutableList(), errorMessage = null)
            render(finalState)
            state = finalState
        }
    }
}
