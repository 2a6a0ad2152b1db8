/*
 * Bundles the school API, year repository and session provider for the loaders.
 */
package app.academic

import api.client.SchoolApi
import app.session3.MainSessionProvider

class AcademicYearContext(val api: SchoolApi, val academicYearRepository: AcademicYearRepository, val sessionProvider: MainSessionProvider)
