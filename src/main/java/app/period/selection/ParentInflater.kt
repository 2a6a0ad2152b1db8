/*
 * Supplies an inflater from the parent's context for inflating selector rows.
 */
package app.period.selection

import android.view.LayoutInflater
import android.view.ViewGroup

object ParentInflater : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup): LayoutInflater {
        return LayoutInflater.from(parent.context)
    }
}
