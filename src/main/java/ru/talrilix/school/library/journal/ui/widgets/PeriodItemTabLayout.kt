/*
 * Binds ItemTabLayout to PeriodItem, so each tab shows a period's toString and item lookups use
 * PeriodItem.
 */
package ru.talrilix.school.library.journal.ui.widgets

import android.content.Context
import android.util.AttributeSet
import app.attestation.model.PeriodItem

class PeriodItemTabLayout(
    context: Context,
    attrs: AttributeSet
) : ItemTabLayout<PeriodItem>(context, attrs) {

}
