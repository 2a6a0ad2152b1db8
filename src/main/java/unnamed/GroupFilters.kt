package unnamed

import ru.talrilix.school.library.mvp.models.GroupDTO

/**
 * Filters for the journal's group lists, which may hold nulls.
 */
object GroupFilters {
    val isGroup: (GroupDTO?) -> Boolean = { it is GroupDTO }
    val isMetagroup: (GroupDTO) -> Boolean = { it.isMetagroup }
}
