/*
 * Gets a LayoutInflater from the parent view's context, so attachment rows inflate with the
 * parent's theme.
 */
package app.teacher.homework.add

import android.view.LayoutInflater
import android.view.ViewGroup

object AttachmentParentInflater : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup): LayoutInflater {
        return LayoutInflater.from(parent.context)
    }

}
