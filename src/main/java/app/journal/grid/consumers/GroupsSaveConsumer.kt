/*
 * Adds the fetched class units to presenter.classUnits and then completes each metagroup in
 * presenter.groups. A metagroup takes its classLevelId from the first of its class units that is
 * found and has a level. An unnamed metagroup gets a name built from those units' names. The
 * schedule is opened at the end.
 */
package app.journal.grid.consumers

import android.text.TextUtils
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.journal.core.model.ClassUnitDTO
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridPresenter
import unnamed.GroupFilters

class GroupsSaveConsumer<T : Any>(
        private val presenter: JournalGridPresenter
) : Consumer<T> {
    override fun accept(t: T) {
        val classUnits = t as List<ClassUnitDTO>
        presenter.classUnits.addAll(classUnits)
        // GroupCaster runs only on items that already passed GroupFilters.isGroup. The matching
        // metagroups are collected into a list before they are changed.
        presenter.groups.asSequence().filter(GroupFilters.isGroup).map(GroupCaster).filter(GroupFilters.isMetagroup).toList().forEach { metagroup ->
            val namesBuilder = StringBuilder()
            val classUnitIds = metagroup.classUnitIds.orEmpty()
            // Checked once, before the loop, so the result reflects the metagroup's original name.
            // TextUtils.isEmpty is true for both null and "".
            val isTextEmpty = TextUtils.isEmpty(metagroup.name)
            var isClassLevelSet = false
            classUnitIds.forEach { id ->
                val classUnit = presenter.classUnits.firstOrNull { it.id == id.toInt() }
                val classLevelId = classUnit?.classLevelId
                if (classUnit != null && classLevelId != null) {
                    val className = classUnit.name
                    // Only the first class unit that has a level sets classLevelId. Units later in
                    // the list cannot overwrite it.
                    if (!isClassLevelSet) {
                        metagroup.classLevelId = classLevelId
                        isClassLevelSet = true
                    }
                    // An unnamed metagroup gets a name joined from its class units' names
                    if (className != null && isTextEmpty) {
                        namesBuilder.append(className).append(" + ")
                    }
                }
            }
            if (isTextEmpty && namesBuilder.isNotEmpty()) {
                // Removes the trailing " + ", which is 3 characters. For example, "A + B + "
                // becomes "A + B".
                namesBuilder.delete(namesBuilder.length - 3, namesBuilder.length)
                metagroup.name = namesBuilder.toString()
            }
        }
        presenter.openSchedule()
    }

}
