/*
 * Holds the SchoolApi and ScheduleApi clients together as one dependency.
 */
package app.journal.grid.repositories

import api.client.ScheduleApi
import api.client.SchoolApi

class GridRepositories(
        val repository: SchoolApi,
        val repositoryEpos: ScheduleApi
)
