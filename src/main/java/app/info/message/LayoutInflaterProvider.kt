/*
 * Supplies the adapter delegate with a LayoutInflater built from the parent's context.
 */
package app.info.message

import android.view.LayoutInflater
import android.view.ViewGroup

object LayoutInflaterProvider : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)
}
