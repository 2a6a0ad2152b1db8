/*
 * Common base for stage data items; each subclass supplies materialKey and title.
 */
package ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific

import androidx.annotation.Keep

@Keep
abstract class LessonStageDataDTO {

    abstract val materialKey: String?
    abstract val title: String?

    override fun toString(): String {
        // Data-class subclasses generate their own toString instead.
        return "LessonStagDataDTO={materialKey=$materialKey; title=$title}"
    }
}
