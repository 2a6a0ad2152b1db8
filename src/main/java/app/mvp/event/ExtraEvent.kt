package app.mvp.event

import app.lesson.download.ShowLessonDownloadDialogExtra
import com.github.terrakok.cicerone.Command as c

/**
 * Represents extra event.
 */
class ExtraEvent
/**
 * @param extra the extra data carried by the event
 */ (val extra: ShowLessonDownloadDialogExtra) : c
