package ru.talrilix.school.library.support.report.ui

import app.session.init.AppComponentHolder
import ru.talrilix.school.library.support.report.core.presenter.ReportPresenter

/**
 * Фабрика презентера
 */
@Suppress("KDocMissingDocumentation")
internal object PresenterFactory : () -> ReportPresenter {

    /**
     * Получает зависмости из графа и создает презентер
     *
     * @return Созданный презентер
     */
    override fun invoke(): ReportPresenter = AppComponentHolder.sessionComponent().getReportPresenter()
}
