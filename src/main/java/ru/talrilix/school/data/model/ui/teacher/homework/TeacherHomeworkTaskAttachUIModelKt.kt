/*
 * Declares only the JVM class name and a file-private tag string.
 */
@file:JvmName("TeacherHomeworkTaskAttachUIModelKt")

package ru.talrilix.school.data.model.ui.teacher.homework

private const val TAG = "TEACHER_ITEM_ATTACHMENT"
