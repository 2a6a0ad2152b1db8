package app.journal.comment.di

import io.reactivex.Completable
import io.reactivex.Observable
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO

/**
 * The lesson's comment as the server holds it; an item without a comment gives an empty text.
 */
fun RepositoryHolder.getComment(scheduleId: Int, scheduleItemId: Long): Observable<String?> =
    repository.service.getScheduleItem(scheduleId, scheduleItemId).map { it.comment ?: "" }

/**
 * Saves the whole item, with its comment, on the server.
 */
fun RepositoryHolder.putComment(scheduleId: Int, scheduleItemId: Long, scheduleItem: ScheduleItemDTO): Completable =
    repository.service.updateScheduleItem(scheduleId, scheduleItemId, scheduleItem)
