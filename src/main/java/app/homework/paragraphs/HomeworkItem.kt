/*
 * A mutable list row that holds a type code, an optional homework or entry, and a timestamp, plus
 * its position and checked state.
 */
package app.homework.paragraphs

import ru.talrilix.school.library.homework.core.model.HomeworkDTO
import ru.talrilix.school.library.homework.core.model.HomeworkEntryDTO

class HomeworkItem(var type: Int,
                   var homework: HomeworkDTO?,
                   var entry: HomeworkEntryDTO?,
                   var timestamp: Long) {
    var position: Int = 0
    var checked: Boolean = false
}
