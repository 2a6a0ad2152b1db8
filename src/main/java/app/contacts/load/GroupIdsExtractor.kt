/*
 * Maps a group to its id string and serves as the join transform in GroupIdsContacts.
 */
package app.contacts.load

import ru.talrilix.school.library.mvp.models.GroupDTO

val GroupIdsExtractor = { group: GroupDTO -> group.getGroupAndMetaSubgroupIds() }
