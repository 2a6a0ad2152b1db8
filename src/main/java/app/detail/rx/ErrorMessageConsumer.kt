/*
 * Error path of loadMaterialById. It hides both the loading state and the content, then shows a
 * fixed user-facing prefix followed by the ErrorDescriber text for the throwable.
 */
package app.detail.rx

import io.reactivex.functions.Consumer

class ErrorMessageConsumer(
    private val presenter: BaseMaterialPresenter<*>
) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        presenter.viewState.hideLoading()
        presenter.viewState.hideContent()
        val errorMessage = presenter.errorMessageFactory.describe(t)
        presenter.viewState.showError("Информация не может быть отображена из-за ошибки: $errorMessage")
    }
}
