/*
 * Builds the journal grid for a chosen group. On first attach it loads academic years, maps each
 * through AcademicYearMapper and delivers results on the main thread to GroupListConsumer or
 * GridErrorConsumer. openSchedule then reads the shared state (classUnits, subjects, groups,
 * emptyGroupId, currentYear, selectedSchedule) to build a class-to-subject-to-groups map and open
 * the matching group's journal. The state must be filled before openSchedule runs, or the map
 * stays empty and only the "no schedule" message is shown.
 */
package ru.talrilix.school.library.journal.grid.core.presenter

import android.os.Bundle

import app.session3.SessionManager
import app.di.ErrorHandlerPresenter
import app.errors.ErrorDescriber
import app.journal.grid.cell.GridDependencies
import app.journal.grid.consumers.AcademicYearMapper
import app.journal.grid.consumers.GridErrorConsumer
import app.journal.grid.consumers.GroupListConsumer
import app.journal.grid.view.GridMessageView
import app.lesson.modal.UiUtils
import app.nav.screens.BundleFragmentScreen
import app.nav.screens.BundleFragmentScreenB
import app.scheduler.SchedulerProvider

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import moxy.InjectViewState
import moxy.MvpPresenter

import ru.talrilix.school.library.journal.core.model.AcademicYearDTO
import ru.talrilix.school.library.journal.core.model.ClassUnitDTO
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import ru.talrilix.school.library.journal.core.model.SubjectDTO
import ru.talrilix.school.library.mvp.models.GroupDTO

@InjectViewState
class JournalGridPresenter(
    val interactor: GridDependencies,
    val errorMessageFactory: ErrorDescriber,
    val schedulerProvider: SchedulerProvider,
    val router: ErrorHandlerPresenter
) : MvpPresenter<GridMessageView>() {

    /**
     * Holds the year subscription from onFirstViewAttach so onDestroy can cancel it.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * openSchedule opens the non-null group whose id equals this value; if no group has that id,
     * it shows a message instead.
     */
    var emptyGroupId: Int = -1
    /**
     * Filled by openSchedule; a repeated call replaces each class's entry rather than merging into
     * it.
     */
    val subjectGroupsByClass = HashMap<ClassUnitDTO, Map<SubjectDTO, List<GroupDTO>>>()
    val classUnits = HashSet<ClassUnitDTO>()
    val subjects = ArrayList<SubjectDTO>()
    /**
     * May contain nulls, so every scan over it below null-checks or filters them out.
     */
    var groups: List<GroupDTO?> = ArrayList()
    var currentYear: AcademicYearDTO? = null
    var selectedSchedule: ScheduleItemDTO? = null

    override fun onFirstViewAttach() {
        // The year id is reset to -1 before the years are requested.
        interactor.headerInterceptor.yearId = -1
        viewState.showLoading()
        // A null year makes year!! throw inside flatMapObservable; RxJava routes that exception to
        // GridErrorConsumer.
        interactor.academicYearRepository.getAcademicYears2()
            .flatMapObservable { year -> AcademicYearMapper<io.reactivex.Observable<Any>>(this).apply(year!!) }
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe(
                GroupListConsumer(this),
                GridErrorConsumer(this)
            ).addTo(compositeDisposable)
    }

    // Собирает предметы и группы для каждого класса и открывает журнал выбранной группы
    fun openSchedule() {
        // Each class gets its own subject-to-groups map, built in two passes over groups.
        classUnits.forEach { classId ->

            val gInSubject = HashMap<SubjectDTO, List<GroupDTO>>()
            val journalSubjects = ArrayList<SubjectDTO>()

            // A subject is kept if any group matches it. For example, a group with subjectId 3,
            // classUnitId 5 and classUnitIds [7] puts subject 3 under both class 5 and class 7.
            subjects.forEach { subj ->
                groups.any {
                    var hasClass = false
                    var classUnitIds = it?.classUnitIds
                    if (classUnitIds != null) {
                        hasClass = classUnitIds.contains(classId.id)
                    }
                    it?.subjectId == subj.id && (it?.classUnitId == classId.id || hasClass)
                }.let {
                    if (it) {
                        journalSubjects.add(subj)
                    }
                }
            }

            // Only subjects that passed the first pass get a key, so no subject in the map has an
            // empty group list.
            journalSubjects.forEach { journalSubject ->

                groups.asSequence().filterNotNull().filter {
                    val classUnitIds = it.classUnitIds
                    // As in the subject scan above, a group matches a class either by its single
                    // classUnitId or by membership in classUnitIds.
                    it.subjectId == journalSubject.id && (it.classUnitId == classId.id || (classUnitIds != null && classUnitIds.contains(classId.id)))
                }.toCollection(HashSet<GroupDTO>()).let { journalGroups ->
                    gInSubject[journalSubject] = journalGroups.toList()
                }
            }
            // Classes with no matching subject still get an entry, holding an empty map.
            subjectGroupsByClass.put(classId, gInSubject)
        }
        viewState.hideLoading()
        viewState.hideLoading()
        // This lookup uses only emptyGroupId, so it does not depend on the map built above.
        val group: GroupDTO? =
            groups.asSequence().filterNotNull().firstOrNull { it.id == emptyGroupId }

        val clazz = group?.toClassUnit()
        // Built even when group is null, but it is used only inside the let below.
        val subject = SubjectDTO(group?.subjectId, group?.subjectName)

        group?.let {
            val bundle = Bundle()
            // Stores the school of the main session's profile whose id equals its current
            // profileId, or null if none matches.
            bundle.putSerializable(
                "school",
                SessionManager.getMainSession().profiles
                    .firstOrNull { it.profileId == SessionManager.getMainSession().profileId }?.school
            )
            bundle.putSerializable("class", clazz)
            bundle.putSerializable("subject", subject)
            bundle.putSerializable("group", group)
            bundle.putSerializable("current_year", currentYear)
            // Stores the whole ScheduleItemDTO, which may be null, despite the "_id" in the key.
            bundle.putSerializable("selected_schedule_id", selectedSchedule)
            viewState.showDetails(bundle)
            // The tablet variant BundleFragmentScreenB is chosen when UiUtils.isTablet() is true,
            // and both screens get the same bundle.
            router.newRootScreen(
                if (UiUtils.isTablet()) BundleFragmentScreenB(
                    bundle
                ) else BundleFragmentScreen(bundle)
            )
        } ?: viewState.showMessage("Нет расписания для группы")
    }


    /**
     * Copies only the group's class id, name and level into a fresh ClassUnitDTO, leaving all
     * other fields at their defaults.
     */
    fun GroupDTO.toClassUnit(): ClassUnitDTO {
        val classUnitDTO = ClassUnitDTO()
        classUnitDTO.id = this.classUnitId
        classUnitDTO.name = this.classUnitName
        classUnitDTO.classLevelId = this.classLevelId
        return classUnitDTO
    }


    override fun onDestroy() {
        // Cancels the year subscription so that no consumer runs after the presenter is destroyed.
        compositeDisposable.dispose()
    }
}
