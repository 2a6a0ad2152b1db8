/*
 * Returns a LayoutInflater built from the given parent view's context.
 */
package app.chat.creation

import android.view.LayoutInflater
import android.view.ViewGroup

internal object ParentLayoutInflaterProvider : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup): LayoutInflater {
        return LayoutInflater.from(parent.context)
    }
}
