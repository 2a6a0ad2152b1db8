package app.book.loading

import ru.talrilix.school.library.model.loading_components_data.DefaultLoadingComponentsData
import io.reactivex.functions.Function as g

/**
 * Turns per-file update timestamps into the map form that loading components data expects.
 */
object UpdatesMapper : g<Map<String, Map<String, Long>>, Any> {

    /**
     * An empty update map goes straight to getMapFromUpdates; nothing is filtered here.
     */
    override fun apply(fileUpdates: Map<String, Map<String, Long>>) =
        DefaultLoadingComponentsData.getMapFromUpdates(fileUpdates)
}
