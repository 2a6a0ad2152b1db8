/*
 * Turns each chat member type into a display label read from the app's string resources. The label
 * set depends on the organization type. Only the exact value "spoType" selects the _SPO strings.
 * Every other value, including "schoolType", gets the default strings. Each call fetches resources
 * through AppComponentHolder, so that holder must be ready before any label is built.
 * ChatMemberTypeUiModel calls this from toString to build its name and adapter id.
 */
@file:JvmName("ChatMemberTypeUiModelKt")

package ru.talrilix.school.data.model.ui.notification

import app.session.init.AppComponentHolder
import ru.talrilix.school.R

/**
 * The inner whens cover every enum constant and have no else, so a new ChatMemberType will not
 * compile until all three branches map it. The outer match on orgType is an exact string
 * comparison.
 */
fun ChatMemberType.toUi(orgType: String): String = when (orgType) {
    "schoolType" -> when (this) {
        ChatMemberType.ALL -> AppComponentHolder.resources().getString(R.string.chat_member_ALL)
        ChatMemberType.PARENTS -> AppComponentHolder.resources().getString(R.string.chat_member_PARENTS)
        ChatMemberType.STUDENTS -> AppComponentHolder.resources().getString(R.string.chat_member_STUDENTS)
        ChatMemberType.TEACHERS -> AppComponentHolder.resources().getString(R.string.chat_member_TEACHERS)
        ChatMemberType.EDUCATORS -> AppComponentHolder.resources().getString(R.string.chat_member_EDUCATORS)
        ChatMemberType.ADMINISTRATION -> AppComponentHolder.resources().getString(R.string.chat_member_ADMINISTRATION)
        ChatMemberType.CLASSROOM_TEACHERS -> AppComponentHolder.resources().getString(R.string.chat_member_CLASSROOM_TEACHERS)
        ChatMemberType.CLASSMATES -> AppComponentHolder.resources().getString(R.string.chat_member_CLASSMATES)
        ChatMemberType.CLASSMATES_PARENTS -> AppComponentHolder.resources().getString(R.string.chat_member_CLASSMATES_PARENTS)
    }
    "spoType" -> when (this) {
        // These labels appear only for orgType "spoType". Because the match is case-sensitive,
        // "SpoType" falls through to the default labels below.
        ChatMemberType.ALL -> AppComponentHolder.resources().getString(R.string.chat_member_ALL_SPO)
        ChatMemberType.PARENTS -> AppComponentHolder.resources().getString(R.string.chat_member_PARENTS_SPO)
        ChatMemberType.STUDENTS -> AppComponentHolder.resources().getString(R.string.chat_member_STUDENTS_SPO)
        ChatMemberType.TEACHERS -> AppComponentHolder.resources().getString(R.string.chat_member_TEACHERS_SPO)
        ChatMemberType.EDUCATORS -> AppComponentHolder.resources().getString(R.string.chat_member_EDUCATORS_SPO)
        ChatMemberType.ADMINISTRATION -> AppComponentHolder.resources().getString(R.string.chat_member_ADMINISTRATION_SPO)
        ChatMemberType.CLASSROOM_TEACHERS -> AppComponentHolder.resources().getString(R.string.chat_member_CLASSROOM_TEACHERS_SPO)
        ChatMemberType.CLASSMATES -> AppComponentHolder.resources().getString(R.string.chat_member_CLASSMATES_SPO)
        ChatMemberType.CLASSMATES_PARENTS -> AppComponentHolder.resources().getString(R.string.chat_member_CLASSMATES_PARENTS_SPO)
    }
    else -> when (this) {
        // Repeats the "schoolType" mapping, so any unrecognized orgType shows school labels. For
        // example, an unknown orgType with PARENTS gives chat_member_PARENTS.
        ChatMemberType.ALL -> AppComponentHolder.resources().getString(R.string.chat_member_ALL)
        ChatMemberType.PARENTS -> AppComponentHolder.resources().getString(R.string.chat_member_PARENTS)
        ChatMemberType.STUDENTS -> AppComponentHolder.resources().getString(R.string.chat_member_STUDENTS)
        ChatMemberType.TEACHERS -> AppComponentHolder.resources().getString(R.string.chat_member_TEACHERS)
        ChatMemberType.EDUCATORS -> AppComponentHolder.resources().getString(R.string.chat_member_EDUCATORS)
        ChatMemberType.ADMINISTRATION -> AppComponentHolder.resources().getString(R.string.chat_member_ADMINISTRATION)
        ChatMemberType.CLASSROOM_TEACHERS -> AppComponentHolder.resources().getString(R.string.chat_member_CLASSROOM_TEACHERS)
        ChatMemberType.CLASSMATES -> AppComponentHolder.resources().getString(R.string.chat_member_CLASSMATES)
        ChatMemberType.CLASSMATES_PARENTS -> AppComponentHolder.resources().getString(R.string.chat_member_CLASSMATES_PARENTS)
    }
}
