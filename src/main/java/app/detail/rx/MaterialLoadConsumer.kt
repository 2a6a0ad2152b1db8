/*
 * Runs side effects on a freshly loaded material in loadMaterialById, before the material is
 * mapped for display. For the user's own material it starts a moderation-history request. Whenever
 * a reporting profile exists, it builds a report and runs it on the single scheduler. The
 * resulting report id, or a fixed fallback, is stored in presenter.requestId so that onDestroy can
 * close it.
 */
package app.detail.rx

import app.cache.factory.ReportManager
import app.cache.factory.MaterialReportTask
import app.cache.factory.EmptyAction
import app.cache.factory.MaterialReportErrorHandler
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.library.core.repository.model.DetailedMaterial
import ru.talrilix.school.library.library.core.repository.model.MaterialModerationHistoryItemDTO

class MaterialLoadConsumer<T>(
    private val presenter: BaseMaterialPresenter<*>
) : Consumer<T> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(t: T) {
        val material = t as DetailedMaterial
        // ownMaterial is nullable, so null counts as not own. The history subscription goes into
        // the presenter's disposables and is released with them.
        if (material.ownMaterial == true) {
            presenter.interactor.repository.remote.api.getModerationHistory(
                presenter.materialId,
                presenter.getMaterialType()
            )
                .map { history: List<MaterialModerationHistoryItemDTO> -> history.map(ModerationHistoryMapper) }
                .observeOn(presenter.schedulerProvider.getMainThreadScheduler())
                .subscribe(
                    HistoryLoadedConsumer(presenter),
                    HistoryErrorConsumer(presenter)
                ).let { presenter.addToDisposables(it) }
        }

        // Three new UUIDs serve as the user, platform and report ids. Only the report id is used
        // outside this block.
        val reportID =
            presenter.lrsStatisticsProvider.getProfile(true)?.let { profile ->
                val stand = presenter.lrsStatisticsProvider.timestampNow
                val platform = presenter.lrsStatisticsProvider.standStorage.currentStand()
                val userId = ReportManager.generateUuid()
                val platformId = ReportManager.generateUuid()
                val reportID = ReportManager.generateUuid()

                MaterialReportTask(stand, platform, userId, platformId, profile, reportID, presenter.lrsStatisticsProvider, material).let { message ->
                    io.reactivex.Completable.fromRunnable(message).subscribeOn(presenter.lrsStatisticsProvider.schedulerProvider.getSingleScheduler())
                        .subscribe(EmptyAction, MaterialReportErrorHandler)
                }

                reportID
            } ?: "invalid_id"

        presenter.requestId = reportID

    }
}
