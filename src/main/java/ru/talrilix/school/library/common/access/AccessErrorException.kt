/*
 * Exception for denied access; its message defaults to "Access denied".
 */
package ru.talrilix.school.library.common.access

import app.lesson.LessonStartResult

class AccessErrorException(code: LessonStartResult, message: String = "Access denied")
    : Exception(message)
