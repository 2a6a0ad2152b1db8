/*
 * Built with a GradesRepository through its constructor and declares no members.
 */
package app.grades.ui

import app.grades.data.GradesRepository

class GradesViewModel (
    repository: GradesRepository
) {

}
