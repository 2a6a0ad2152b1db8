/*
 * Supplies each row's inflater from the parent's context, so rows inflate with that context's
 * theme.
 */
package app.chat.members

import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * Inflater source.
 */
internal object ParentInflaterProvider : (ViewGroup) -> LayoutInflater {

    override fun invoke(parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)
}
