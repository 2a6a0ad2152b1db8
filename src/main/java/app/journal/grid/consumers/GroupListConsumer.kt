/*
 * Stores the loaded groups on the presenter. Each plain group adds its class unit and its subject
 * to the presenter's lists, while metagroups only contribute their class-unit ids. If any ids were
 * collected, their class units are fetched, with retry on SSLException, and handed to
 * GroupsSaveConsumer on the main thread. Otherwise the schedule opens straight away.
 */
package app.journal.grid.consumers

import app.scheduler.RetryTransformer
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.journal.core.model.SubjectDTO
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridPresenter
import ru.talrilix.school.library.mvp.models.GroupDTO

class GroupListConsumer<T : Any>(
        private val presenter: JournalGridPresenter
) : Consumer<T> {
    override fun accept(t: T) {
        val groups = t as List<GroupDTO>
        presenter.groups = groups
        val unitsIds = arrayListOf<Int>()
        groups.forEach {
            if (it.isMetagroup) {
                // A metagroup with null classUnitIds contributes nothing.
                unitsIds.addAll(it.classUnitIds.orEmpty())
            } else {
                presenter.classUnits.add(with(presenter) { it.toClassUnit() })
                presenter.subjects.add(SubjectDTO(it.subjectId, it.subjectName))
            }
        }
        // Ids are not de-duplicated. For example, metagroups with ids [5, 7] and [7] request
        // "5,7,7".
        if (unitsIds.isNotEmpty()) {
            // The loading indicator shown here is hidden by GridErrorConsumer if the request
            // fails.
            presenter.viewState.showLoading()
            // The subscription is added to compositeDisposable so the presenter can dispose it.
            presenter.interactor.repository.repository.getClassUnits(unitsIds.joinToString(",")).compose(RetryTransformer(SslErrorMatcher)).observeOn(presenter.schedulerProvider.getMainThreadScheduler())
                    .subscribe(GroupsSaveConsumer(presenter), GridErrorConsumer(presenter)).also { presenter.compositeDisposable.add(it) }
        } else {
            presenter.openSchedule()
        }
    }

}
