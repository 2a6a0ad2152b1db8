/*
 * Holds one string constant, ID, that is visible only in this file.
 */
package ru.talrilix.school.data.model.ui.attendance_details

private const val ID = "ATTENDANCE_EVENT"
