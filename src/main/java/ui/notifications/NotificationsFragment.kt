package ui.notifications

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.notification.news.NewsFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.talrilix.school.R
import ru.talrilix.school.databinding.FragmentNotificationBinding
import ui.notification.chats.ChatsFragment

/**
 * The notifications hub opened from the toolbar bell or a push: the school news feed and the
 * chats, as two tabs. "pageNumber" selects the tab shown first; "news_id", when present, is handed
 * to the news tab, which opens that item expanded.
 */
class NotificationsFragment : Fragment(R.layout.fragment_notification) {

    private val binding: FragmentNotificationBinding by viewBinding()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
            viewPager.adapter = NotificationsPagerAdapter(childFragmentManager, requireArguments())
            tabLayout.setupWithViewPager(viewPager)
            // Only the first page is restored from the arguments; later tab changes are the user's.
            if (savedInstanceState == null) {
                viewPager.currentItem = requireArguments().getInt("pageNumber", 0)
            }
        }
    }

    private inner class NotificationsPagerAdapter(
        fm: FragmentManager,
        private val args: Bundle
    ) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int = 2

        override fun getPageTitle(position: Int): CharSequence? = when (position) {
            0 -> getString(R.string.notification_news_title)
            1 -> getString(R.string.notification_chats_title)
            else -> null
        }

        override fun getItem(position: Int): Fragment = when (position) {
            0 -> NewsFragment().apply {
                arguments = Bundle().apply {
                    if (args.containsKey("news_id")) putInt("news_id", args.getInt("news_id"))
                }
            }
            1 -> ChatsFragment()
            else -> error("Page on position $position was not found")
        }
    }
}
