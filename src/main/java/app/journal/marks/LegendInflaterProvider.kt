/*
 * Gives the legend adapter delegate a LayoutInflater taken from the parent view's context.
 */
package app.journal.marks

import android.view.LayoutInflater
import android.view.ViewGroup

internal object LegendInflaterProvider : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)
}
