/*
 * Built with a StudentsRepository through its constructor and declares no members.
 */
package app.students.ui

import app.students.data.StudentsRepository

class StudentsViewModel (
    repository: StudentsRepository
) {

}
