/*
 * Pairs a child with its chosen participation variant and pupil index, and offers comparators to
 * sort by child or by variant.
 */
package ru.talrilix.school.library.model

import java.io.Serializable
import java.util.Comparator

/*Для каждого ребенка здесь сохраняется *вариант* участия
(0 - не выбран, 1000 - отсутствует). */
data class ChildInfo(
        val child: Child,
        var variant: Int,
        val pupilIndex: Int
) : Serializable {
    val isAbsent: Boolean
        get() = variant == ABSENT
    val isSelected: Boolean
        get() = variant != NOT_CHOSEN

    companion object {
        val nameComparator = Comparator<ChildInfo> { o1, o2 -> o1.child.compareTo(o2.child) }
        /**
         * Orders ascending by variant, so NOT_CHOSEN (0) precedes variant 2, which precedes ABSENT
         * (1000); equal variants fall back to child order.
         */
        val variantsComparator = Comparator<ChildInfo> {a, b ->
            val diff = a.variant - b.variant
            if (diff == 0) nameComparator.compare(a, b) else diff
        }
        const val NOT_CHOSEN = 0
        const val ABSENT = 1000
    }
}
