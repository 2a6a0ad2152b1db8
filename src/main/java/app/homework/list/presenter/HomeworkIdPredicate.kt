/*
 * Acts as a predicate that matches any homework whose id equals the given homework's id.
 */
package app.homework.list.presenter

import ru.talrilix.school.library.homework.core.model.HomeworkDTO

class HomeworkIdPredicate(private val homework: HomeworkDTO) : (HomeworkDTO) -> Boolean {
    override fun invoke(candidate: HomeworkDTO): Boolean {
        return candidate.id == homework.id
    }
}
