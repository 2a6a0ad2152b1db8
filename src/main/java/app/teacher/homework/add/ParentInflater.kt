/*
 * Gets a LayoutInflater from the parent's context, so inflated views use that context's theme.
 */
package app.teacher.homework.add

import android.view.LayoutInflater
import android.view.ViewGroup

class ParentInflater : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)

    companion object {
        val instance = ParentInflater()
    }
}
