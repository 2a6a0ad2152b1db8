package f.a.a.a.v1.j0.conductions.view

/**
 * Элемент списка [ConductionListView].
 */
data class ConductionListItemViewModel(
    /** ИД назначенного урока. */
    val calendarLessonId: Int,
    /** Наименование урока. */
    val lessonName: String,
    /** Является ли урок текущим активным. */
    val isActive: Boolean,
)
