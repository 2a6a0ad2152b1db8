/*
 * Takes an AcademicYearRepository and an AidCookieInterceptor as plain constructor parameters and
 * stores neither.
 */
package app.component.factory

import app.academic.AcademicYearRepository
import app.stand.network.AidCookieInterceptor

class AuthRepositoryFactory(
    repository: AcademicYearRepository,
    headerInterceptor: AidCookieInterceptor
)
