/*
 * Casts a value to GroupDTO. A value of any other type makes the cast throw.
 */
package app.journal.grid.consumers

import ru.talrilix.school.library.mvp.models.GroupDTO

object GroupCaster : (Any?) -> GroupDTO {
    override fun invoke(it: Any?): GroupDTO {
        return it as GroupDTO
    }

}
