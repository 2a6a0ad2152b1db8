/*
 * Holds a SchoolApi client in a private property and declares no members.
 */
package app.academicyear.data

import api.client.SchoolApi

class AcademicYearApi(private val api: SchoolApi) {
}
