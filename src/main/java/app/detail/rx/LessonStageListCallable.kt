/*
 * Converts the stored lesson stages into LessonStageModel items, copying id, name and type in the
 * same order. The work happens only when call runs, and no stages give an empty list.
 */
package app.detail.rx

import app.material.model.LessonStageModel
import java.util.concurrent.Callable
import ru.talrilix.school.library.model.LessonStages

class LessonStageListCallable(private val stages: LessonStages) : Callable<List<LessonStageModel>> {
    override fun call(): List<LessonStageModel> {
        return stages.stages.map {
            LessonStageModel(it.id, it.name, it.type)
        }
    }
}
