/*
 * Loads student contacts for all groups in one call, then re-emits the unchanged list.
 */
package app.contacts.load

import io.reactivex.Single
import io.reactivex.functions.Function
import ru.talrilix.school.library.mvp.models.GroupDTO

class GroupIdsContacts (
    val repository: ContactsRepository
) : Function<List<GroupDTO>, Single<List<GroupDTO>>> {
    override fun apply(t: List<GroupDTO>): Single<List<GroupDTO>> {
        // The per-group id strings are joined with commas. An empty list still triggers a load,
        // with a blank id string.
        val groupIds = t.joinToString(",", transform = GroupIdsExtractor)
        return repository.loadStudentContacts(groupIds).toSingleDefault(t)
    }
}
