/*
 * Supplies a layout inflater built from the parent view group's context.
 */
package app.diary.select

import android.view.LayoutInflater
import android.view.ViewGroup

object InflaterFromParent : Function1<ViewGroup, LayoutInflater> {
    override fun invoke(parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)
}
