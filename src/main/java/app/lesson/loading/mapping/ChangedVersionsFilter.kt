/*
 * Picks out the expected bases whose loaded version differs from the expected one.
 */
package app.lesson.loading.mapping

import io.reactivex.functions.Function

class ChangedVersionsFilter(private val expectedVersions: Map<String, String>) : Function<Map<String, String>, Map<String, String>> {
    /**
     * An id missing from the loaded map counts as changed: expected {a:1, b:2} with loaded {a:1}
     * gives {b:2}.
     */
    override fun apply(loadedBasesToVersions: Map<String, String>) = expectedVersions
        .filter { (key, value) -> loadedBasesToVersions[key] != value }
}
