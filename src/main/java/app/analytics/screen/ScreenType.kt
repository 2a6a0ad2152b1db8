/*
 * Lists the tracked screens, each carrying a Russian display name that ScreenTracker appends to
 * the screen name it reports.
 */
package app.analytics.screen

enum class ScreenType(val displayName: String) {
    Schedule("Расписание"),
    Journal("Журнал"),
    Library("Библиотека"),
    Downloads("Загрузки"),
    Cabinet("Кабинет"),
    Lesson("Урок"),
    LessonPreview("Предпросмотр урока"),
    BookReaderLocal("Чтение книги локально"),
    MaterialOnline("Материал on-line"),
    MaterialDetails("Детальный просмотр материала"),
}
