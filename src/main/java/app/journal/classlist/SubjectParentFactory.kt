/*
 * Supplies the subject delegate with a LayoutInflater from the parent's context, the same way
 * ClassParentFactory does.
 */
package app.journal.classlist

import android.view.LayoutInflater
import android.view.ViewGroup

object SubjectParentFactory : ((ViewGroup) -> LayoutInflater) {

    override fun invoke(parent: ViewGroup): LayoutInflater {
        return LayoutInflater.from(parent.context)
    }
}
