/*
 * Takes two different ProfileRepository types; the academic one is imported as
 * StudentProfileRepository so the names do not clash.
 */
package app.profile.ui

import app.academic.ProfileRepository as StudentProfileRepository
import app.profile.data.ProfileRepository

class ProfileViewModel (
    profileRepository: ProfileRepository,
    studentProfileRepository: StudentProfileRepository
) {

}
