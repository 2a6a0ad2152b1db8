/*
 * Stores a fetched year list in the repository's cache and stamps lastUpdated with the current
 * time, which restarts its validity window.
 */
package app.academic

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.journal.core.model.AcademicYearDTO

class AcademicYearsCacheWriter(private val repository: AcademicYearRepository) : Consumer<List<AcademicYearDTO>> {
    override fun accept(years: List<AcademicYearDTO>) {
        repository.cache.apply {
            this.years = years
            this.lastUpdated = System.currentTimeMillis()
        }
    }
}
