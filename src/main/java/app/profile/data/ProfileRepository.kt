/*
 * Built with a TextBookProvider and a StudentsRepository and declares no members.
 */
package app.profile.data

import app.session2.TextBookProvider
import app.students.data.StudentsRepository

class ProfileRepository (
    provider: TextBookProvider,
    profilesRepository: StudentsRepository
) {

}
