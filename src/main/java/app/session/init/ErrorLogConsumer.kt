package app.session.init

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags

/** for set error action in subscribe() */
object ErrorLogConsumer : Consumer<Throwable> {
    /**
     * Only logs the error and does not rethrow it, so the stream error ends there.
     */
    override fun accept(th: Throwable) {
        Tags.e(th.message, th, "APP")
    }
}
