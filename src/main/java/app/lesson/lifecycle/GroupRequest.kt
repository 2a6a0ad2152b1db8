package app.lesson.lifecycle

import app.auth.session.retrySingleOnSslError
import app.contacts.load.ContactsRepository
import app.contacts.load.FirstGroupContacts
import io.reactivex.Single
import ru.talrilix.school.library.mvp.models.GroupDTO

/**
 * Loads one group of a lesson being conducted (GET jersey/api/groups?group_ids=id) together with
 * its pupils' contacts; a response without the group ends with an error.
 */
fun ContactsRepository.getGroup(groupId: Long): Single<GroupDTO> =
    etBookService.getGroups(groupId.toString(), true)
        .singleOrError()
        .retrySingleOnSslError()
        .flatMap(FirstGroupContacts(this))
