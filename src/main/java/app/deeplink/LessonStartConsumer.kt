/*
 * Starts the lesson as a preview from the template loaded for a lesson deep link. If start throws
 * an AccessErrorException, RxJava passes it to LaunchErrorConsumer.
 */
package app.deeplink

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.common.access.AccessErrorException
import ru.talrilix.school.library.model.LessonTemplate

class LessonStartConsumer(private val deepLinkHandler: DeepLinkHandler): Consumer<Any> {
    @Throws(AccessErrorException::class)
    override fun accept(value: Any) {
        val template = value as LessonTemplate
        deepLinkHandler.startLessonController.start(template, true, 0)
    }
}
