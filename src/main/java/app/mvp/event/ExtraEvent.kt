package app.mvp.event

import app.lesson.download.ShowLessonDownloadDialogExtra
import f.b.a.i.c

/**
 * Represents extra event.
 */
class ExtraEvent
/**
 * @param extra the extra data carried by the event
 */ (val extra: ShowLessonDownloadDialogExtra) : c
