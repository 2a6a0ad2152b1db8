/*
 * Turns an ErrorResponse that carries an errorMessage into a thrown ReportException, so a response
 * delivered as success still fails the stream; a null message lets it pass untouched.
 */
package app.report.di

import ru.talrilix.school.data.model.network.ErrorResponse
import ru.talrilix.school.library.support.report.core.repository.model.exception.ReportException

class ReportErrorConsumer<T>(val reportRepositoryHolder: ReportRepositoryHolder) :
    io.reactivex.functions.Consumer<ErrorResponse> {

    override fun accept(t: ErrorResponse) {
        with(t.errorMessage) {
            if (this != null) {
                // A message containing "Incorrect captcha" is swapped for a fixed localized text;
                // any other message is thrown as it is.
                val message: String =
                        if (contains("Incorrect captcha")) "Неверно введены символы с картинки"
                        else this

                throw ReportException(message)
            }
        }
    }
}
