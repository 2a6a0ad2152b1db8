package app.homework.scenario.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.talrilix.school.library.homework.core.model.HomeworkMaterialDTO

/**
 * What the scenario picker is opened with: the scenarios already chosen, and the subject and
 * education level whose scenarios are listed.
 */
@Parcelize
data class HomeworkScenarioModel(
    val preSelected: List<HomeworkMaterialDTO>,
    val subjectId: Int,
    val educationLevelId: Int
) : Parcelable
