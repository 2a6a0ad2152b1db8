/*
 * Supplies a LayoutInflater built from the parent view group's context.
 */
package teacher.schoolselect

import android.view.LayoutInflater
import android.view.ViewGroup

object ParentLayoutInflater: (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup) = LayoutInflater.from(parent.context)
}
