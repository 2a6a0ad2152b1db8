package ui.homework.history

import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * Builds the inflater from the parent's context so inflated rows pick up its theme.
 */
internal object InflaterProvider: (ViewGroup) -> LayoutInflater {
    override fun invoke(p1: ViewGroup): LayoutInflater = LayoutInflater.from(p1.context)
}
