/*
 * Orders KesViewModel items by code alone with compareValues, which puts a null code first.
 */
package app.additionalinfo.ui

import app.material.model.KesViewModel

class NameComparator: Comparator<KesViewModel> {
    override fun compare(
            o1: KesViewModel,
            o2: KesViewModel
    ): Int {
        return compareValues(o1.code, o2.code)
    }
}
