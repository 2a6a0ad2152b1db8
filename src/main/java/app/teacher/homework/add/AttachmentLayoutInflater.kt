/*
 * Supplies a LayoutInflater built from the parent view's context.
 */
package app.teacher.homework.add

import android.view.LayoutInflater
import android.view.ViewGroup

internal object AttachmentLayoutInflater : (ViewGroup) -> LayoutInflater {
    override fun invoke (parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)
}
