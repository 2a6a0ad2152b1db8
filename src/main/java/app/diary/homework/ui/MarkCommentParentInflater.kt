/*
 * Returns a LayoutInflater from the parent view's context for mark comment rows.
 */
package app.diary.homework.ui

import android.view.LayoutInflater
import android.view.ViewGroup

object MarkCommentParentInflater : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)
}
