/*
 * A plain holder that passes the grid's data repositories, the academic-year repository and
 * context, and the cookie interceptor around as one object.
 */
package app.journal.grid.cell

import app.academic.AcademicYearContext
import app.academic.AcademicYearRepository
import app.journal.grid.repositories.GridRepositories
import app.stand.network.AidCookieInterceptor

class GridDependencies(
        val repository: GridRepositories,
        val academicYearRepository: AcademicYearRepository,
        val teacherRepository: AcademicYearContext,
        val headerInterceptor: AidCookieInterceptor
)
