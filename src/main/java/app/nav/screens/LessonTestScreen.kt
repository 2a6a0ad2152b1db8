/*
 * Builds a LessonTestFragment and stores the given LessonTestData in its arguments under
 * lesson_test_data.
 */
package app.nav.screens

import android.os.Bundle
import app.lesson.test.ui.LessonTestFragment
import app.test.state.LessonTestData

class LessonTestScreen(
    lessonTestData: LessonTestData
) : NavigationTarget(
    fragmentFactory = {
        LessonTestFragment().apply {
            arguments = Bundle().apply {
                // putParcelable only accepts a Parcelable value, so LessonTestData must stay
                // Parcelable for this line to compile.
                putParcelable("lesson_test_data", lessonTestData)
            }
        }
    }
)
