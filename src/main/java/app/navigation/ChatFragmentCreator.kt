/*
 * Builds a ChatFragment for Cicerone, carrying the required non-null Chat as a parcelable under
 * "chatInfo", the same key ChatCreationFragmentCreator uses.
 */
package app.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.chat.viewmodel.ChatFragment
import com.github.terrakok.cicerone.androidx.Creator
import ru.talrilix.school.data.model.network.notifications.Chat

class ChatFragmentCreator(private val chatInfo: Chat) : Creator<FragmentFactory, Fragment> {
    override fun create(it: FragmentFactory): Fragment {
        val args = Bundle().apply {
            putParcelable("chatInfo", chatInfo)
        }

        return ChatFragment().apply { arguments = args }
    }
}
