package app.homework.dayselect

import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * Gets the inflater from the parent view's context.
 */
object ViewGroupToInflater : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)
}
