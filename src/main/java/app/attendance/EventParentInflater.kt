/*
 * Returns a LayoutInflater built from the parent view's context.
 */
package app.attendance

import android.view.LayoutInflater
import android.view.ViewGroup

internal object EventParentInflater : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)
}
