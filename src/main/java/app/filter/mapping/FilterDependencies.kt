/*
 * Groups a FilterRepository and a SchedulerProvider as two read-only constructor properties.
 */
package app.filter.mapping

import app.filter.repository.FilterRepository
import app.scheduler.SchedulerProvider

class FilterDependencies(
        val repository: FilterRepository,
        val schedulerProvider: SchedulerProvider
)
