/*
 * Exposes its SchoolApi as a public property and does not store the AcademicYearContext parameter.
 */
package app.etbook.data

import api.client.SchoolApi
import app.academic.AcademicYearContext

class EtBookDataSource(
    val etBookService: SchoolApi,
    teacherRepository: AcademicYearContext
)
