/*
 * Takes content, textbook, dictionary, lesson, web, journal grid and fullscreen video activities
 * through inject overloads, one per concrete activity type. It also opens a ScreenSubcomponent for
 * fragment injection.
 */
package app.di2

import app.lesson.di.SessionFlags
import ru.talrilix.school.library.ContentActivity
import ru.talrilix.school.library.DictionaryContentActivity
import ru.talrilix.school.library.TextBookActivity
import ru.talrilix.school.library.journal.grid.ui.JournalGridActivity
import ru.talrilix.school.library.library.detail.media.ui.FullscreenVideoActivity
import ru.talrilix.school.library.ui.lesson.TeacherLessonActivity
import ru.talrilix.school.library.ui.lesson.TeacherLessonPhoneActivity
import ru.talrilix.school.library.web.ui.WebActivity

interface ContentComponent {

    fun inject(fullscreenVideoActivity: FullscreenVideoActivity)

    fun inject(textBookActivity: TextBookActivity)

    /**
     * Needs a SessionFlags value, so callers must have the session's flags before any fragment can
     * be injected.
     */
    fun createScreenSubcomponent(flags: SessionFlags): ScreenSubcomponent

    fun inject(dictionaryContentActivity: DictionaryContentActivity)

    fun inject(contentActivity: ContentActivity)

    fun inject(teacherLessonPhoneActivity: TeacherLessonPhoneActivity)

    fun inject(teacherLessonActivity: TeacherLessonActivity)

    fun inject(webActivity: WebActivity)

    fun inject(journalGridActivity: JournalGridActivity)


}
