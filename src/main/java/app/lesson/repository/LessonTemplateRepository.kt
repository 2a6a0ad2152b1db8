/*
 * Loads calendar lessons and lesson templates from the lesson API and sends calendar lesson status
 * changes. Most calls convert the API stream with singleOrError and pass it through
 * retrySingleOnSslError. Template loading can also resolve the book versions listed in the
 * template's used materials, build textbooks against bases with LOADED status, and hand them to
 * the TextBookProvider. Status updates go through the shared StatusUpdateStateController: an entry
 * is added to pendingUpdates on subscribe and removed on success or error, and each outcome is
 * published on statusSubject.
 */
package app.lesson.repository

import app.auth.session.filterListContent
import api.client.LessonApi
import app.lesson.update.CalendarLessonStatusUpdateResult
import app.factory.network.BaseCacheManager
import app.auth.session.retrySingleOnSslError
import app.session2.TextBookProvider
import app.scheduler.SchedulerProvider
import app.auth.session.toLessonTemplate
import app.util.rx.list.mapContent
import app.auth.session.validateForHudlit
import app.auth.session.zipDependent
import timber.log.Timber
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.zipWith
import ru.talrilix.school.library.api.model.lesson.CalendarLesson
import ru.talrilix.school.library.library.core.repository.model.LessonTemplateDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.UsedMaterialDTO
import ru.talrilix.school.library.model.LessonTemplate
import ru.talrilix.school.library.model.TextBook

class LessonTemplateRepository(
    private val lmsApiService: LessonApi,
    val requestsStateController: StatusUpdateStateController,
    private val schedulerProvider: SchedulerProvider,
    private val provider: TextBookProvider,
    private val loadedBasesParser: BaseCacheManager
) {

    /**
     * singleOrError makes the Single fail if the API stream emits nothing or more than one item.
     */
    fun loadCalendarLesson(id: Int): Single<CalendarLesson> {
        return lmsApiService.getCalendarLesson(
            id
        ).singleOrError().retrySingleOnSslError()
    }

    /**
     * Group ids are sent as one comma-separated string; for example, [3, 7] becomes "3,7".
     */
    fun loadCalendarLessons(groupIds: Collection<Int>): Single<List<CalendarLesson>> {
        return lmsApiService.getCalendarLessons(
            groupIds.joinToString(separator = ",")
        ).singleOrError().retrySingleOnSslError()
    }

    /**
     * Returns the lesson as emitted by the API, not the object passed in.
     */
    fun createCalendarLesson(lesson: CalendarLesson): Single<CalendarLesson> {
        return lmsApiService.createCalendarLesson(
            lesson
        ).singleOrError().retrySingleOnSslError()
    }

    /**
     * Reuses the batch name lookup with a one-id list and takes its first entry. Any failure,
     * including an empty result list, becomes an entry with this id and an empty name.
     */
    fun getLessonTemplateName(id: Int): Single<LessonTemplateDTO.LessonTemplateNameDTO> {
        return getTemplateNames(listOf(id))
            .map(FirstLessonTemplateName)
            .onErrorReturn(EmptyTemplateNameOnError(id))
    }

    fun getLessonTemplate(
        lessonTemplateId: Int,
        loadBooks: Boolean
    ): Single<LessonTemplate> {
        // With loadBooks, zipDependent feeds the template to ValidTemplateMapper, and the paired
        // result holds the template DTO and the mapped list.
        return if (loadBooks) {
            getValidTemplate(lessonTemplateId)
                .zipDependent(ValidTemplateMapper())
                .retrySingleOnSslError()
                .doOnSuccess { provider.putTextBooks(it.second.filterIsInstance<TextBook>()) }
                .map {
                    val (templateDto, textBooks) = it
                    val template = templateDto.toLessonTemplate(provider.getUserType())
                    // Set on the converted template from the books resolved here, after
                    // toLessonTemplate has run.
                    template.textBooks = textBooks.filterIsInstance<TextBook>()
                    return@map template
                }
        } else {
            // Without books, only the template is fetched and converted for the provider's user
            // type.
            getValidTemplate(lessonTemplateId)
                .retrySingleOnSslError()
                .map {
                    it.toLessonTemplate(provider.getUserType())
                }
        }
    }

    /**
     * Ids are joined with commas; for example, [12, 40] becomes "12,40".
     */
    fun getTemplateNames(ids: Collection<Int>): Single<List<LessonTemplateDTO.LessonTemplateNameDTO>> {
        val idsAsString = ids.joinToString(separator = ",")
        return lmsApiService.getLessonTemplateNames(idsAsString)
            .singleOrError()
            .retrySingleOnSslError()
    }

    /**
     * This call does not apply retrySingleOnSslError itself; getLessonTemplate adds it. For guests
     * and content developers, the DTO is also passed to validateForHudlit together with a function
     * that fetches single book versions by id.
     */
    fun getValidTemplate(templateId: Int): Single<LessonTemplateDTO> {
        return lmsApiService.getLessonTemplate(
            templateId.toLong(),
            true,
            true
        ).singleOrError().flatMap {
            if (provider.isGuest || provider.isContentDeveloper()) {
                it.validateForHudlit(BookVersionByIdFunction(lmsApiService))
            } else {
                Single.just(it)
            }
        }
    }

    /**
     * Starts the request at once and returns its Disposable. Callers get the outcome from
     * requestsStateController.statusSubject, not from a return value.
     */
    fun updateStatus(calendarLessonId: Int, newStatus: CalendarLesson.Status): Disposable {
        val statusUpdate =
            StatusUpdateStateController.CalendarLessonStatusUpdateInfo(
                calendarLessonId,
                newStatus
            )

        // The status is sent as its enum ordinal, so reordering the CalendarLesson.Status
        // constants changes the value the API receives.
        return lmsApiService.updateCalendarLessonStatus(calendarLessonId, newStatus.ordinal)
            .singleOrError()
            .retrySingleOnSslError()
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .doOnSubscribe(AddPendingUpdate(requestsStateController, statusUpdate))
            .doOnSuccess(RemovePendingUpdateOnSuccess(requestsStateController, statusUpdate))
            .doOnError(RemovePendingUpdateOnError(requestsStateController, statusUpdate))
            .subscribe({ calendarLesson ->
                requestsStateController.statusSubject.onNext(
                    CalendarLessonStatusUpdateResult(
                        calendarLesson,
                        null
                    )
                )

                val currentProfileCalendarLessons =
                    TextBookProvider.getCurrentProfile()?.calendarLessons
                val currentUserCalendarLesson =
                    currentProfileCalendarLessons?.find { calendarLessonId == it.id }
                if (currentUserCalendarLesson != null) {
                    currentUserCalendarLesson.setNewStatus(calendarLesson.status)
                } else {
                    currentProfileCalendarLessons?.add(calendarLesson)
                }
            }) { t ->
                Timber.e("Failed to update calendar lesson status: $t")
                // The failure is wrapped with the lesson id so listeners can tell which update
                // failed. The published result leaves calendarLesson null.
                val updateFailedException = UpdateFailedException(calendarLessonId, t)
                requestsStateController.statusSubject.onNext(
                    CalendarLessonStatusUpdateResult(
                        throwable = updateFailedException
                    )
                )
            }
    }

    // region classes
    class UpdateFailedException(val lessonId: Int, throwable: Throwable) : Throwable(throwable)
    // endregion classes

    // region functions
    inner class ValidTemplateMapper : (LessonTemplateDTO) -> Single<List<Any>> {

        override fun invoke(template: LessonTemplateDTO): Single<List<Any>> {
            val jsonMaterials = template.jsonContent?.usedMaterials
            // Keeps ids of BookVersion materials whose id is non-null. For example, materials (5,
            // BookVersion), (null, BookVersion) and (8, another type) yield [5]. A null content or
            // materials list gives an empty list.
            val bookVersionIds: List<Long> =
                jsonMaterials?.filter {
                    it.materialId != null && it.materialType == UsedMaterialDTO.MaterialType.BookVersion
                }?.map { it.materialId!! }
                    ?: listOf()

            val validBooks: Single<List<Any>> =
                if (bookVersionIds.isEmpty()) {
                    // With no book-version ids, both the base listing and the book-version request
                    // are skipped.
                    Single.just(emptyList())
                } else {
                    // Lists bases on the computation scheduler and keeps the ids of those with
                    // LOADED status. These ids are zipped with book versions fetched in one
                    // comma-separated request, with null entries removed, and BookVersionMapper
                    // then builds one textbook per version.
                    loadedBasesParser.listBases()
                        .subscribeOn(schedulerProvider.getComputationScheduler())
                        .filterListContent(StatusLoadedPredicate)
                        .mapContent(BaseExtractor)
                        .zipWith(lmsApiService.getBookVersions(bookVersionIds.joinToString(separator = ","))!!.singleOrError().map { it.filterNotNull() })
                        .map(BookVersionMapper)
                }

            return validBooks
        }
    }
    // endregion functions
}
