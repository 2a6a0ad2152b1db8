package ui.notification.chats

import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * The inflater of the list the row is added to.
 */
class ParentInflater : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)
}
