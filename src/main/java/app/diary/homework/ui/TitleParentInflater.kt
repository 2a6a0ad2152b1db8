/*
 * Gets a LayoutInflater from the parent's context for inflating title rows.
 */
package app.diary.homework.ui

import android.view.LayoutInflater
import android.view.ViewGroup

object TitleParentInflater : (ViewGroup) -> LayoutInflater {

    override fun invoke(parent: ViewGroup): LayoutInflater {
        return LayoutInflater.from(parent.context)
    }
}
