/*
 * Holds a LessonTimeState passed in at construction, exposed as lessonTestInteractor.
 */
package app.book.lesson

import app.lesson.time.LessonTimeState

class LessonTestHolder(
    val lessonTestInteractor: LessonTimeState
)
