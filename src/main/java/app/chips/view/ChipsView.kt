/*
 * Declares the Moxy view contract through which a presenter sends the list of chip tabs to
 * display. Because of AddToEndSingle, Moxy keeps only the latest showTabs call and replays it when
 * a view reattaches.
 */
package app.chips.view

import f.a.a.a.m2.a.b.c.a.tabs.ChipItem
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle

@AddToEndSingle
interface ChipsView : MvpView {
    fun showTabs(items: List<ChipItem>)
}
