package app.mvp.event

import app.lesson.download.ShowLessonDownloadDialogExtra
import ru.terrakok.cicerone.commands.Command

/**
 * Represents extra event.
 */
class ExtraEvent
/**
 * @param extra the extra data carried by the event
 */ (val extra: ShowLessonDownloadDialogExtra) : Command
