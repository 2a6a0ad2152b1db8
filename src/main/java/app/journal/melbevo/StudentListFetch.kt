package app.journal.melbevo

internal class StudentListFetch(
    private val ecDataTask: GetEcDataTask,
) {
    suspend operator fun invoke(): Any? {
        val task = this.ecDataTask
        // Throws if the group has no student id list; a null list never reaches the repository.
        return task.viewModel.networkRepository.getStudents(task.group.studentIds!!)
    }
}
