package app.journal.grid.consumers

import app.auth.session.retryObservableOnSslError
import io.reactivex.functions.Function
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridViewPresenter
import ru.talrilix.school.library.mvp.models.GroupDTO
import ru.talrilix.school.library.mvp.models.StudentProfileDTO

/**
 * Turns the journal's group (or a metagroup with its subgroups) into the grid's rows: the pupils of
 * all those groups, each pupil once, in the order the server sends them. Runs on the thread of
 * the groups request.
 */
class GroupsToGridFunction(private val presenter: JournalGridViewPresenter) : Function<List<GroupDTO>, List<StudentProfileDTO>> {
    override fun apply(groups: List<GroupDTO>): List<StudentProfileDTO> {
        val groupIds = groups.joinToString(",") { it.id.toString() }
        // The group's study periods: a mark is set only in one of them (EditMarkModePresenter.onCellClicked).
        presenter.dateRanges = presenter.interactor.repository.repository.getPeriodsSchedules(1, 100, presenter.group.id)
            .blockingFirst().flatMap { it.periods }.filter { it.isVacation != true }
            .map { app.attestation.model.PeriodItem().apply { schedulePeriod = it } }.toMutableList()
        presenter.selectedRange = presenter.dateRanges.firstOrNull { presenter.isValidRange(it) }
        return presenter.interactor.repository.repository
            .getStudentProfiles(presenter.yearId, groupIds, false, false, false, false, 1, 1000)
            .retryObservableOnSslError()
            .blockingFirst()
            .distinctBy { it.id }
    }
}
