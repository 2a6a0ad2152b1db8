/*
 * Full-screen dialog fragment that shows notification messages page by page in a ViewPager2 and
 * acts as the Moxy view that its presenter drives through the NotificationView callbacks. Swiping
 * is off, so pages change only when the presenter calls showItemRemoved. MessagesPageListener then
 * reports the selected position back to the presenter. The lazily built adapter gets a link
 * handler and a shared-folder handler, and both reach the presenter through this dialog.
 */
package app.notification.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.session.init.AppComponentHolder
import app.lesson.modal.ExternalLinkOpener
import app.lesson.modal.UiUtils
import app.notification.view.NotificationView
import app.ui.rx.OrientationProvider
import app.ui.rx.ScreenOrientation
import com.google.android.flexbox.FlexDirection
import kotlinx.android.synthetic.main.notification_message_fragment.*
import moxy.MvpAppCompatDialogFragment
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.notification.core.model.NotificationMessageDTO
import ru.talrilix.school.library.notification.core.presenter.NotificationMessagesPresenter
import unnamed.NotificationActionClickListener

class NotificationMessagesDialog : MvpAppCompatDialogFragment(), NotificationView, OrientationProvider {
    /**
     * Public so that the page listener and both adapter handlers can reach the presenter through
     * this dialog.
     */
    val presenter: NotificationMessagesPresenter by moxyPresenter { AppComponentHolder.getSessionComponent().getNotificationMessagesPresenter() }
    /**
     * Lazy, so whichever of showMessages or onViewCreated runs first creates the single adapter
     * instance.
     */
    private val adapter = lazy {
        NotificationAdapter(UrlOpenHandler(this), SharedFolderHandler(this))
    }

    override fun setRefreshing(isVisible: Boolean) {
        btnNotShow.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showContent() {
        // Closes the dialog even when its state has already been saved, instead of throwing.
        dismissAllowingStateLoss()
    }

    override fun showEmptyState() {
        tvCounter.visibility = View.GONE
    }

    override fun showItemRemoved(index: Int) {
        // A page change here reaches MessagesPageListener, which tells the presenter which message
        // is now current.
        messagesPager.currentItem = index
    }

    override fun showError(errorMessage: String) {
        UiUtils.showMessageAnchored(errorMessage, view)
    }

    override fun showLoading() {
        // The skip, not-show and close buttons stay disabled and the spinner stays visible until
        // hideLoading reverses each step.
        fun setBtnState(view: View, isEnabled: Boolean) {
            view.isEnabled = isEnabled
        }
        setBtnState(btnSkip, false)
        setBtnState(btnNotShow, false)
        setBtnState(ivClose, false)
        progressBar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        fun setBtnState(view: View, isEnabled: Boolean) {
            view.isEnabled = isEnabled
        }
        setBtnState(btnSkip, true)
        setBtnState(btnNotShow, true)
        setBtnState(ivClose, true)
        progressBar.visibility = View.GONE
    }

    override fun setUnreadCount(color: Int) {
        root.setBackgroundColor(color)
    }

    override fun showNotificationCount(count: Int) {
        tvCounter.text = resources.getQuantityString(R.plurals.num_of_messages, count, count)
        tvCounter.visibility = View.VISIBLE
    }

    override fun showMessages(list: List<NotificationMessageDTO>) {
        with(adapter.value) {
            // Replaces the whole list, and notifyDataSetChanged then rebinds every page, since no
            // per-item change is computed.
            this.messages.clear()
            this.messages.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun getOrientation(): ScreenOrientation {
        // SENSOR lets the dialog rotate with the device.
        return ScreenOrientation.SENSOR
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless style so the layout fills the screen; getTheme returns the same style.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialogWithAnimation)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.notification_message_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        messagesPager.run {
            adapter = this@NotificationMessagesDialog.adapter.value
            isUserInputEnabled = false
            registerOnPageChangeCallback(MessagesPageListener(this@NotificationMessagesDialog))
        }
        // Tablets and landscape screens place the buttons side by side with a horizontal spacer,
        // while portrait phones stack them with a vertical one.
        if (UiUtils.isTablet() || UiUtils.isLandscape()) {
            containerButton.run {
                flexDirection = FlexDirection.ROW
                setDividerDrawable(requireContext().getDrawable(R.drawable.horizontal_space))
            }
        } else {
            containerButton.run {
                flexDirection = FlexDirection.COLUMN
                setDividerDrawable(requireContext().getDrawable(R.drawable.vertical_space))
            }
        }
        // Each button's listener gets its own action code plus this dialog.
        btnSkip.setOnClickListener(NotificationActionClickListener(0, this))
        btnNotShow.setOnClickListener(NotificationActionClickListener(1, this))
        ivClose.setOnClickListener(NotificationActionClickListener(2, this))
    }

    // Открывает ссылку
    override fun showMessage(url: String) {
        // requireContext throws if the fragment is no longer attached.
        ExternalLinkOpener.openUrl(requireContext(), url)
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialogWithAnimation
    }

    companion object
}
