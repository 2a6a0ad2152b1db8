/*
 * An RxJava error consumer that logs a warning under MATERIAL_LIBRARY when downloads cannot be
 * resumed after app start. Its single shared instance is typed for Throwable.
 */
package app.library.download

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags

internal class ResumeErrorLogger<T : Throwable> private constructor() : Consumer<T> {
    companion object {
        val instance = ResumeErrorLogger<Throwable>()
    }

    @Throws(Exception::class)
    override fun accept(t: T) {
        Tags.w(
                "Не удалось возобновить загрузку после старта приложения",
                t,
                "MATERIAL_LIBRARY"
        )
    }
}
