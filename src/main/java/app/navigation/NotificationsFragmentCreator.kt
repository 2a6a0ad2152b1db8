/*
 * Builds a NotificationsFragment for Cicerone with a page number and, optionally, a news id in its
 * arguments.
 */
package app.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import ui.notifications.NotificationsFragment
import com.github.terrakok.cicerone.androidx.Creator

class NotificationsFragmentCreator(private val pageNumber: Int,
                                   private val newsId: Int?): Creator<FragmentFactory, Fragment> {
    override fun create(it: FragmentFactory): Fragment {
        val args = Bundle().apply {
            putInt("pageNumber", pageNumber)
            // A null newsId leaves "news_id" out entirely; a plain getInt on the missing key
            // yields 0, so a reader must check containsKey to tell an absent id from 0.
            if(newsId != null) putInt("news_id", newsId)
        }
        return NotificationsFragment().apply { arguments = args }
    }
}
