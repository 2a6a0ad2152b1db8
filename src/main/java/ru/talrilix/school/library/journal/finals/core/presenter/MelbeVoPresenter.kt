/*
 * Builds and refreshes a grid of attestation cells, one row per student and one cell per period,
 * for one group and study year. onFirstViewAttach loads the students and hands them to
 * StudentsLoadedConsumer. loadPeriod handles one period index per call and hands the marks to
 * StudentMarksMapper and PeriodMarksConsumer, each of which is given this presenter. Reaching the
 * end of the periods, or a study-year period, sets dataLoaded. After that, loadIfReady reloads the
 * students and rebinds each cell's profile and final mark whenever needsUpdate is set, and every
 * interactor completion sets it. params must be assigned before the view first attaches.
 */
package ru.talrilix.school.library.journal.finals.core.presenter

import app.errors.ErrorDescriber
import app.attestation.model.AttestationCell
import app.school.journal.client.features.grid.domain.interactor.GridViewInteractor
import app.finals.marks.callbacks.MelbeVoErrorConsumer
import app.finals.marks.callbacks.MelbeVoErrorThenHideConsumer
import app.finals.marks.callbacks.PeriodMarksConsumer
import app.finals.marks.callbacks.StudentMarksMapper
import app.finals.marks.callbacks.StudentsLoadedConsumer
import melbevo.presenter.MelbeVoPresenter2
import melbevo.params.MelbeVoScreenParams
import melbevo.params.SetMelbeVoParams
import app.finals.view.MelbeVoView
import app.profile.factory.DefaultMelbeVoAdapter
import app.auth.session.retryObservableOnSslError
import app.lesson.modal.DateFormats
import app.scheduler.SchedulerProvider
import org.threeten.bp.LocalDate
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.mvp.models.StudentProfileDTO
import ru.talrilix.school.library.journal.core.model.MarkDTO

@InjectViewState
class MelbeVoPresenter(
        val router: DefaultMelbeVoAdapter,
        val gridViewInteractor: GridViewInteractor,
        val melbeVoInteractor: MelbeVoPresenter2,
        val errorMessageFactory: ErrorDescriber,
        val schedulerProvider: SchedulerProvider
) : MvpPresenter<MelbeVoView>() {

    /**
     * lateinit: onFirstViewAttach, loadPeriod, loadIfReady and prepareCellClick all read it, so
     * reading it before assignment throws.
     */
    lateinit var params : MelbeVoScreenParams

    /**
     * Stays false until the period pass finishes; until then loadIfReady does nothing, because the
     * cells it rebinds are not built yet.
     */
    var dataLoaded = false

    /**
     * Starts true, so the first loadIfReady after the period pass runs a refresh. It is cleared
     * when a refresh starts and set again on each completion or refresh error.
     */
    var needsUpdate = true

    val compositeDisposable = CompositeDisposable()

    /**
     * Starts already disposed, so the first dispose() in loadIfReady does nothing; it holds only
     * the latest refresh subscription.
     */
    var disposable : Disposable = Disposables.disposed()

    /**
     * One inner list per student, in the order of the students passed to loadPeriod; each inner
     * list gains one cell per period loaded.
     */
    val attestationCells = ArrayList<ArrayList<AttestationCell>>()

    init {
        // Lives for the presenter's whole lifetime and is disposed only in onDestroy; each
        // completion is handled on the main thread and requests a refresh.
        compositeDisposable.add(melbeVoInteractor.completions.observeOn(schedulerProvider.getMainThreadScheduler()).subscribe {
            needsUpdate = true
            loadIfReady()
        })
    }

    override fun attachView(view: MelbeVoView) {
        super.attachView(view)

        // Runs on every attach, so a refresh requested while no view was attached starts as soon
        // as one attaches.
        loadIfReady()
    }

    fun prepareCellClick(fullMarks: ArrayList<AttestationCell>, position: Int) : Boolean {
        // SetMelbeVoPresenter reads these params when it is constructed, so this must run before
        // that presenter is created.
        melbeVoInteractor.params = SetMelbeVoParams(fullMarks, params.subjectName, position, params.subjectId, params.yearId)
        val cell = fullMarks[position]

        // Example: if the current period is the second term, a first-term cell makes this true and
        // the method returns false; a study-year cell always returns true.
        val notCurrentPeriod = !cell.periodItem.isStudyYear && (params.currentPeriodItem != cell.periodItem)
        if (notCurrentPeriod) {
            viewState.hideLoading3()
        }
        return !notCurrentPeriod
    }

    fun loadIfReady() {
        if (needsUpdate && dataLoaded) {
            // Cleared before the request so repeated triggers during the load start no second one;
            // the error branch sets it back.
            needsUpdate = false
            // Cancels any refresh still running, so only the newest result writes to the cells.
            disposable.dispose()
            viewState.showLoading()

            disposable = melbeVoInteractor.loadStudents(params.yearId, params.group.id)
                    .observeOn(schedulerProvider.getMainThreadScheduler())
                    .doOnTerminate {
                        // Runs on both success and error.
                        viewState.hideLoading()
                        viewState.showLoading3()
                    }.subscribe(Consumer {
                        // Fresh profiles keyed by id; when two profiles share an id, the later one
                        // wins.
                        val studentById = it.associateBy({ s -> s.id }, { s -> s })
                        attestationCells.flatten().forEach { cell ->
                            val s = studentById[cell.studentProfile.id]
                            if (s == null) {
                                Tags.e("Не удалось обновить итоговые оценки студента для профиля с profile.id=${cell.studentProfile.id}", "JOURNAL")
                                // A cell whose student is missing from the reload keeps its old
                                // profile and its old final mark.
                                return@forEach
                            }

                            cell.studentProfile = s

                            // Найдем итоговую оценку для этой учебного периода в списке
                            cell.finalMark = null
                            // When several marks match, the last one in the list is kept. A
                            // study-year cell takes a year mark; a term cell takes a non-year mark
                            // with the same period id. A cell with a null period id takes none.
                            cell.studentProfile.melbeVo.forEach { finalMark ->
                                if (cell.periodItem.isStudyYear && finalMark.isYearMark()) {
                                    cell.finalMark = finalMark
                                } else if (cell.periodItem.id != null && cell.periodItem.id == finalMark.thePeriodId && !finalMark.isYearMark()) {
                                    cell.finalMark = finalMark
                                }
                            }
                        }

                        // Sends the same attestationCells instances that were changed above.
                        viewState.showStudentMarks(it, attestationCells)
                    }, Consumer {
                        // Lets the next completion or attach retry the refresh.
                        needsUpdate = true
                        viewState.showError(errorMessageFactory.describe(it))
                    })
            compositeDisposable.add(disposable)
        }
    }

    fun loadPeriod(students: List<StudentProfileDTO>, periodIndex : Int) {
        val periodItems = params.periodItems

        // Reached after the last period, e.g. periodIndex 3 with three periods.
        if (periodIndex >= periodItems.size) {
            // Закончили загрузку
            viewState.hideLoading()
            dataLoaded = true
            loadIfReady()
            return
        }

        // Rows are created only on the first call. Later periods append by student index, so the
        // students list must keep the same order and size across calls.
        if (attestationCells.isEmpty()) {
            // Для каждого ученика своя строка ячеек
            students.forEach { _ ->
                val cells = ArrayList<AttestationCell>()
                attestationCells.add(cells)
            }
        }

        val periodItem = periodItems[periodIndex]
        if (periodItem.isStudyYear) {
            // Высчитать годовую оцениваемость
            students.forEachIndexed { index, studentProfile ->
                val studyYearAttestationCell = AttestationCell(studentProfile, periodItem)
                var averageOfAverage = 0f
                var totalWeight = 0

                attestationCells[index].forEach {
                    averageOfAverage += it.averageValue * it.sumOfMarkWeights
                    totalWeight += it.sumOfMarkWeights.toInt()
                }

                // Weighted by each earlier cell's sumOfMarkWeights. Example: cells of 4.5 with
                // weight 2 and 3.0 with weight 1 give (9 + 3) / 3 = 4.0. With zero total weight,
                // the average is 0.
                studyYearAttestationCell.averageValue = if (totalWeight == 0) 0f else averageOfAverage / totalWeight
                // Rounded to two decimals: 4.3333 × 100 rounds to 433, giving 4.33.
                studyYearAttestationCell.averageValue = (Math.round(studyYearAttestationCell.averageValue * 100.0) / 100.0).toFloat()

                attestationCells[index].add(studyYearAttestationCell)
            }
            viewState.hideLoading()
            // Loading ends at the study-year period; this call requests nothing for any later
            // index.
            dataLoaded = true
            loadIfReady()

        } else {
            // Обычный учебный период

            val beginDateCal = periodItem.beginDate ?: LocalDate.now().plusMonths(-1)
            // A missing date is replaced by today minus or plus one month.
            val endDateCal = periodItem.endDate ?: LocalDate.now().plusMonths(1)

            val begin = beginDateCal.format(DateFormats.dottedDateFormat)
            val end = endDateCal.format(DateFormats.dottedDateFormat)
            val groupId = params.group.id

            viewState.showLoading()

            // This local val shadows the field, so this request never replaces the refresh held in
            // disposable. It is tracked only in compositeDisposable, and 0 and 1000 are passed as
            // the first two arguments.
            val disposable : Disposable = melbeVoInteractor.apiService.getMarks(0, 1000, params.yearId,
                    groupId.toString(), begin, end)
                    .retryObservableOnSslError()
                    .observeOn(schedulerProvider.getComputationScheduler())
                    .map(StudentMarksMapper<List<MarkDTO>, List<List<MarkDTO>>>(this, students))
                    .observeOn(schedulerProvider.getMainThreadScheduler())
                    .subscribe(PeriodMarksConsumer(this, students, periodIndex), MelbeVoErrorConsumer(this))

            compositeDisposable.add(disposable)
        }
    }

    override fun onDestroy() {
        // Cancels the completions subscription, any refresh and any pending load.
        compositeDisposable.dispose()
    }

    override fun onFirstViewAttach() {
        // Keeps loadIfReady idle until the period pass built from these students finishes.
        dataLoaded = false
        viewState.showLoading()

        val disposable : Disposable = melbeVoInteractor.loadStudents(params.yearId, params.group.id)
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe(StudentsLoadedConsumer(this), MelbeVoErrorThenHideConsumer(this))

        compositeDisposable.add(disposable)
    }
}
