package mark.repository

import api.client.SchoolApi

/**
 * Holds only the API client, exposed as a Java field.
 */
class AttendanceInteractor(@JvmField val repository: SchoolApi) {
}
