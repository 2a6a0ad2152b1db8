package ru.talrilix.school.data.model.ui.notification

/**
 * Enum для типа участника чата
 */
enum class ChatMemberType {
    /**
     * Exhaustive when blocks in toUi list every constant, so a new constant needs a label in each
     * branch.
     */
    ALL, PARENTS, STUDENTS, TEACHERS, EDUCATORS, ADMINISTRATION, CLASSROOM_TEACHERS, CLASSMATES, CLASSMATES_PARENTS
}
