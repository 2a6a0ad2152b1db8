package app.lesson.lifecycle

import app.auth.session.retrySingleOnSslError
import app.contacts.load.ContactsRepository
import io.reactivex.Single
import ru.talrilix.school.library.mvp.models.GroupDTO

/**
 * Loads one group of a lesson being conducted (GET jersey/api/groups?group_ids=id); a response
 * without that group ends with NoSuchElementException.
 */
fun ContactsRepository.getGroup(groupId: Long): Single<GroupDTO> =
    etBookService.getGroups(groupId.toString(), true)
        .map { groups -> groups.first() }
        .singleOrError()
        .retrySingleOnSslError()
