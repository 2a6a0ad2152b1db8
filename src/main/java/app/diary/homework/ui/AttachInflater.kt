/*
 * Gives a LayoutInflater from the parent's context, so rows inflate with the parent's theme.
 */
package app.diary.homework.ui

import android.view.LayoutInflater
import android.view.ViewGroup

object AttachInflater :
    (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup): LayoutInflater {
        return LayoutInflater.from(parent.context)
    }
}
