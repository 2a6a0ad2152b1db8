/*
 * Gets a LayoutInflater from the parent view's context.
 */
package app.teacher.homework.add

import android.view.LayoutInflater
import android.view.ViewGroup

object TaskParentInflater : AdapterParentInflater {

    override operator fun invoke(parent: ViewGroup) = LayoutInflater.from(parent.context)

}
