/*
 * Prunes the update map in place. Each component whose status is not LOADED is dropped from its
 * textbook's entry, and any textbook left with no components is dropped too. Callers see the
 * result in the same map.
 */
package app.book.update

import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent
import ru.talrilix.school.library.model.TextbookComponent.TextbookComponentVersion as UpdateInfo

class RemoveUnloadedComponents(private val checkDependencies: UpdateCheckDependencies) :
    (MutableMap<TextBook, MutableMap<TextbookComponent, UpdateInfo>>) -> Unit {
    override fun invoke(componentsWithUpdate: MutableMap<TextBook, MutableMap<TextbookComponent, UpdateInfo>>) {
        //Удалим компоненты, которые не загружены, и учебники, у которых компонентов не осталось
        componentsWithUpdate.let { wholeUpdates ->
            val iter = wholeUpdates.keys.iterator()
            while (iter.hasNext()) {
                // Entries are removed only through the iterators, so no map is changed behind an
                // active iteration. The key comes from the key set and values are non-null, so the
                // lookup finds an entry.
                wholeUpdates[iter.next()]!!
                    .let { componentUpdates ->
                        componentUpdates.keys.let { components ->
                            val iter2 = components.iterator()
                            while (iter2.hasNext()) {
                                if (iter2.next().status != TextbookComponent.ComponentStatus.LOADED) {
                                    iter2.remove()
                                }
                            }
                        }
                        // Example: components A (LOADED) and B (not loaded) leave only A, while B
                        // alone removes the textbook.
                        if (componentUpdates.isEmpty()) {
                            iter.remove()
                        }
                    }
            }
        }
    }
}
