/*
 * Adds a reject reason command; the alias gives AddToEndSingle replay behaviour.
 */
package app.material.view

import moxy.viewstate.strategy.alias.AddToEndSingle

@AddToEndSingle
interface MaterialRejectView : BaseMaterialView {
    fun showRejectReason(reason: String)
}
