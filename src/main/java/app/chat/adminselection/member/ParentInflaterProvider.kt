/*
 * Gives the row delegate a LayoutInflater taken from the parent view group's context.
 */
package app.chat.adminselection.member

import android.view.LayoutInflater
import android.view.ViewGroup

internal object ParentInflaterProvider : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup): LayoutInflater {
        return LayoutInflater.from(parent.context)
    }
}
