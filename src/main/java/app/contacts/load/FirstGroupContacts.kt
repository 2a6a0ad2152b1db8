/*
 * Loads student contacts for the first group of a list, then emits that group.
 */
package app.contacts.load

import io.reactivex.Single
import io.reactivex.functions.Function
import ru.talrilix.school.library.mvp.models.GroupDTO

class FirstGroupContacts(
    val repository: ContactsRepository
) : Function<List<GroupDTO>, Single<GroupDTO>> {
    override fun apply(t: List<GroupDTO>): Single<GroupDTO> {
        // An empty list becomes an error with a bare Throwable. A failed contact load passes its
        // own error on instead of emitting the group.
        return t.firstOrNull()?.let {
            repository.loadStudentContacts(it.getGroupAndMetaSubgroupIds())
                .toSingleDefault(it)
        } ?: Single.error(Throwable())
    }
}
