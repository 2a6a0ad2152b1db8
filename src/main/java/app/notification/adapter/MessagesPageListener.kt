/*
 * Passes each selected pager position to the dialog's presenter, which then shows the message
 * there.
 */
package app.notification.adapter

import androidx.viewpager2.widget.ViewPager2

internal class MessagesPageListener(private val dialog: NotificationMessagesDialog) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        val presenter = dialog.presenter
        presenter.showMessageAt(position)
    }
}
