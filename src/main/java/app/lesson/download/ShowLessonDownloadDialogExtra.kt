/*
 * Immutable value bundling a lesson template, group, loading components and two flags, with
 * equality and copy generated by the data class; forStudentConduction defaults to false.
 */
package app.lesson.download

import ru.talrilix.school.library.model.loading_components_data.DefaultLoadingComponentsData

data class ShowLessonDownloadDialogExtra(
        val lessonTemplateId: Int,
        val components: DefaultLoadingComponentsData,
        val isPreview: Boolean,
        val groupId: Int,
        val forStudentConduction: Boolean = false
)
