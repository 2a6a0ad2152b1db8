/*
 * Declares a constructor taking an AcademicYearApi, an AcademicYearRepository and an
 * AcademicYearContext, but stores none of them as a property.
 */
package app.academicyear.di

import app.academic.AcademicYearContext
import app.academic.AcademicYearRepository
import app.academicyear.data.AcademicYearApi

class AcademicYearPresenterFactory(
    repository: AcademicYearApi,
    academicYearRepository: AcademicYearRepository,
    teacherRepository: AcademicYearContext
)
