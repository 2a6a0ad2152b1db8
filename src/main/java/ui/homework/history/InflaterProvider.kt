/*
 * Gets a LayoutInflater from the parent view's context for row inflation.
 */
package ui.homework.history

import android.view.LayoutInflater
import android.view.ViewGroup

internal object InflaterProvider: (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)
}
