/*
 * Snapshot of the diary details screen: loading and update flags, an optional error, loaded data,
 * and mutable slots for current position, homework entry and attached file.
 */
package app.diary.details

import java.io.File
import ru.talrilix.school.data.model.ui.diary_details.DiaryDetailsUIModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkBottomUIModel

data class DiaryDetailsViewState(
        val isLoading: Boolean = false,
        val isUpdating: Boolean = false,
        val errorMessage: String? = null,
        val data: DiaryDetailsUIModel? = null,
        val isSuccess: Boolean = false,
        var currentPosition: Int? = null,
        var currentData: HomeworkBottomUIModel? = null,
        var attachFile: File? = null
)
