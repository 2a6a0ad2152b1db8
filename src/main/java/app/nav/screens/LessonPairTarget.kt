/*
 * Screen that builds StudentLessonFragment for a lesson id together with its calendar lesson id.
 */
package app.nav.screens

import lesson.student.ui.StudentLessonFragment

class LessonPairTarget(lessonId: Long, calendarLessonId: Long) : NavigationTarget(
    fragmentFactory = {
        StudentLessonFragment.getInstance(lessonId, calendarLessonId)
    }
)
