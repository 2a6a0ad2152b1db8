/*
 * Builds a ChatCreationFragment for Cicerone, with the chat and a rename flag placed in its
 * arguments bundle.
 */
package app.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.chat.creation.ChatCreationFragment
import com.github.terrakok.cicerone.androidx.Creator
import ru.talrilix.school.data.model.network.notifications.Chat

class ChatCreationFragmentCreator(private val chatInfo: Chat?, private val isRenameMode: Boolean) :
    Creator<FragmentFactory, Fragment> {
    override fun create(it: FragmentFactory): Fragment {
        val args = Bundle().apply {
            // chatInfo may be null; Bundle accepts a null parcelable, so the key is still present,
            // holding no value.
            putParcelable("chatInfo", chatInfo)
            putBoolean("isRenameMode", isRenameMode)
        }

        return ChatCreationFragment().apply { arguments = args }
    }
}
