/*
 * Mutable holder pairing an optional StudentProfileDTO with checked and enabled flags.
 */
package ru.talrilix.school.library.mvp.models

data class StudentProfileWrapper constructor(
    var isChecked: Boolean = false,
    var isEnabled: Boolean = true,
    var studentProfile: StudentProfileDTO? = null
)
