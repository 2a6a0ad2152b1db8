/*
 * Returns an inflater built from the parent's context, so rows get the RecyclerView's theme.
 */
package app.diary.schedule

import android.view.LayoutInflater
import android.view.ViewGroup

object ParentInflaterProvider : (ViewGroup) -> LayoutInflater {
    override fun invoke(viewGroup: ViewGroup): LayoutInflater {
        return LayoutInflater.from(viewGroup.context)
    }
}
