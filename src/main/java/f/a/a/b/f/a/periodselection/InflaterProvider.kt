/*
 * Supplies a LayoutInflater built from the parent view's context, for inflating list rows.
 */
package f.a.a.b.f.a.periodselection

import android.view.LayoutInflater
import android.view.ViewGroup

internal object InflaterProvider : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup): LayoutInflater {
        return LayoutInflater.from(parent.context)
    }
}
