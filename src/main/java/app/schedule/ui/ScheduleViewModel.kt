/*
 * Built with a StudentsRepository through its constructor and declares no members.
 */
package app.schedule.ui

import app.students.data.StudentsRepository

class ScheduleViewModel(
    repository: StudentsRepository
) {

}
