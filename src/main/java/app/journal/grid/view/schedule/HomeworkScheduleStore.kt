/*
 * Caches schedule items and homeworks by local date and keeps each schedule item's homeworksToGive
 * matching the homeworks of its date. Adding or removing homeworks, or changing a comment, emits
 * the changed schedule items through scheduleSubject to consumers registered with subscribe.
 */
package app.journal.grid.view.schedule

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.processors.PublishProcessor
import org.threeten.bp.LocalDate
import ru.talrilix.school.library.homework.core.model.HomeworkDTO
import ru.talrilix.school.library.homework.core.model.HomeworkJobDTO
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import ru.talrilix.school.library.mvp.models.GroupDTO

class HomeworkScheduleStore {

    var group: GroupDTO? = null
    /**
     * PublishProcessor replays nothing, so a consumer sees only changes made after it subscribes.
     */
    val scheduleSubject = PublishProcessor.create<List<ScheduleItemDTO>>()
    val disposables = CompositeDisposable()
    /**
     * Holds homeworks only for dates scheduleByDate already has; addHomeworks drops the rest.
     */
    val homeworksByDate = HashMap<LocalDate, MutableList<HomeworkDTO>>()
    val scheduleByDate = LinkedHashMap<LocalDate, MutableList<ScheduleItemDTO>>()

    /**
     * Groups items by localDate, skipping those without one, replaces same-id homeworks on each
     * date already scheduled, then re-attaches the date's list to its schedule items. With top, A
     * then B end up as B, A ahead of older entries.
     */
    fun addHomeworks(items: List<HomeworkDTO>, top: Boolean) {
        val changedHomeworks = items.toMutableList()
        // Разбираем домашки по датам
        val dateHomeworks = HashMap<LocalDate, MutableList<HomeworkDTO>>()
        changedHomeworks.forEach {
            it.localDate?.let { d ->
                var homeworkList = dateHomeworks[d]
                if (homeworkList == null) {
                    homeworkList = ArrayList()
                }
                homeworkList.add(it)
                dateHomeworks[d] = homeworkList
            }
        }
        val changedSchedules: MutableList<ScheduleItemDTO> = ArrayList()
        dateHomeworks.entries.forEach {
            scheduleByDate[it.key]?.let { l ->
                var list = homeworksByDate[it.key]
                if (list == null) {
                    list = ArrayList()
                }
                // Removing by id first means re-adding homework 7 replaces it instead of
                // duplicating it.
                it.value.forEach { dto ->
                    list.removeAll(HomeworkIdPredicate(dto))
                    if (top)
                        list.add(0, dto)
                    else
                        list.add(dto)
                }
                homeworksByDate[it.key] = list
                // Each item on the date gets the full list, not just the new homeworks.
                l.forEach { dto ->
                    attachHomeworks(dto, list)
                    changedSchedules.add(dto)
                }
            }
        }
        if (changedSchedules.isNotEmpty())
            scheduleSubject.onNext(changedSchedules)
    }

    /**
     * One HomeworkJobDTO per homework id, in list order; an empty list clears the field.
     */
    fun attachHomeworks(scheduleItemDTO: ScheduleItemDTO, homeworkDTOList: List<HomeworkDTO>) {
        scheduleItemDTO.homeworksToGive = homeworkDTOList.map {
            HomeworkJobDTO(it.id)
        }
    }

    /**
     * Returns a copy, so callers cannot change the stored list; empty when the date has none.
     */
    fun getHomeworksFor(scheduleItem: ScheduleItemDTO): List<HomeworkDTO> {
        val date = scheduleItem.dateFormatDateTime.toLocalDate()
        return homeworksByDate[date]?.toList() ?: emptyList()
    }

    fun getSchedule(): List<ScheduleItemDTO> {
        val schedule = ArrayList<ScheduleItemDTO>()
        scheduleByDate.entries.forEach {
            schedule.addAll(it.value)
        }
        // sortWith is stable, so items with equal times keep their date-insertion order.
        if (schedule.size > 1) schedule.sortWith(ScheduleDateComparator())
        return schedule
    }

    /**
     * Sets the comment of the stored schedule item with this id; false when no such item is held.
     */
    fun update(scheduleItemId: Long, comment: String): Boolean {
        // With a repeated id, the first item in date insertion order wins.
        val item = scheduleByDate.values.flatten().firstOrNull { it.id == scheduleItemId } ?: return false
        item.comment = comment
        scheduleSubject.onNext(listOf(item))
        return true
    }

    fun removeHomeworks(ids: List<Long>) {
        val changedSchedules = ArrayList<ScheduleItemDTO>()
        // Only dates where a homework was actually removed are re-attached and emitted; unknown
        // ids change nothing.
        homeworksByDate.entries.forEach { entry ->
            if (entry.value.removeAll { ids.contains(it.id) }) {
                scheduleByDate[entry.key]?.forEach { scheduleItemDTO ->
                    attachHomeworks(scheduleItemDTO, entry.value)
                    changedSchedules.add(scheduleItemDTO)
                }
            }
        }
        if (changedSchedules.isNotEmpty())
            scheduleSubject.onNext(changedSchedules)
    }

    /**
     * Also kept in disposables, so clearing that composite ends every subscription at once.
     */
    fun subscribe(consumer: Consumer<List<ScheduleItemDTO>>): Disposable {
        val disposable = scheduleSubject.subscribe(consumer)
        disposables.add(disposable)
        return disposable
    }

    class HomeworkIdPredicate(private val homework: HomeworkDTO) : (HomeworkDTO) -> Boolean {
        override fun invoke(candidate: HomeworkDTO): Boolean = candidate.id == homework.id
    }

    class ScheduleDateComparator : Comparator<ScheduleItemDTO> {
        override fun compare(o1: ScheduleItemDTO, o2: ScheduleItemDTO): Int {
            return compareValues(o1.dateFormatDateTime, o2.dateFormatDateTime)
        }
    }
}
