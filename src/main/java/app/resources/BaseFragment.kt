/*
 * Gives every screen fragment a fixed lifecycle around its view model. It calls the setupOnCreate,
 * initViews and bindViewModel hooks and onInit once per view, and onRefresh on every start. It
 * also observes session status and the unread-notification count against the view lifecycle, so
 * both observers stop when the view is destroyed. The toolbar, badge, progress-dialog and keyboard
 * helpers share the toolbar, showBadge and dialog fields. onDestroyView and onStop release those
 * fields.
 */
package app.resources

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.auth2.AuthStatusHolder
import app.messages.MessageStore
import app.navigation.LinkFragmentFactory
import app.auth3.UserPreferences
import app.ui.infomessage.InfoMessageDialog
import base.app.util.common.CommonUtils
import app.auth.session.setSafeOnClickListener
import app.webview.WebViewFragment
import cn.nekocode.badge.BadgeDrawable
import com.evrencoskun.tableview.TableView
import com.github.terrakok.cicerone.androidx.FragmentScreen
import org.koin.android.ext.android.inject
import ru.talrilix.school.R

/**
 * The layout id goes to Fragment's constructor, which inflates it, so subclasses only provide
 * viewModel and the hooks.
 */
abstract class BaseFragment<T : BaseViewModel<*>>(contentLayoutId: Int) : Fragment(contentLayoutId) {

    /**
     * Set by setupToolbar and cleared in onDestroyView; while it is null, updateBadge returns at
     * once.
     */
    var toolbar: Toolbar? = null

    private val sessionViewModel: AuthStatusHolder by inject()
    private val errorHandler: MessageStore by inject()
    private val badgeViewModel: UserPreferences by inject()

    /**
     * Set on each setupToolbar call; when false, updateBadge attaches no click listener to the
     * notification action.
     */
    private var showBadge = true
    /**
     * One progress dialog, reused by showProgressDialog until onStop sets this back to null.
     */
    private var dialog: Dialog? = null

    abstract val viewModel: T

    protected open fun setupOnCreate() {}
    protected open fun initViews() {}
    protected abstract fun bindViewModel()

    /**
     * Walks the view tree depth-first and detaches adapters, so adapters held elsewhere no longer
     * reference the destroyed views.
     */
    private fun clearAdapters(container: ViewGroup) {
        for (child in container.children) {
            // Branch order matters: RecyclerView and ViewPager are ViewGroups, so they must be
            // matched before the generic ViewGroup case. Matched views are not searched further.
            when (child) {
                is RecyclerView -> {
                    child.adapter = null
                }
                is TableView -> {
                    // A TableView keeps separate RecyclerViews for headers and cells, and each
                    // adapter is cleared on its own.
                    child.adapter = null
                    child.columnHeaderRecyclerView.adapter = null
                    child.rowHeaderRecyclerView.adapter = null
                    child.cellRecyclerView.adapter = null
                }
                is ViewPager -> {
                    child.adapter = null
                }
                is ViewPager2 -> {
                    child.adapter = null
                }
                is ViewGroup -> {
                    clearAdapters(child)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupOnCreate()
    }

    override fun onDestroyView() {
        // Drops the toolbar reference so that later updateBadge calls return early instead of
        // touching a destroyed view.
        toolbar?.also {
            toolbar = null
        }
        (view as? ViewGroup)?.also {
            clearAdapters(it)
        }
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the background, unlike onInit, which runs
        // once per created view.
        viewModel.onRefresh()
    }

    override fun onStop() {
        hideKeyboard()
        // Both dismisses the dialog and forgets it, so the next showProgressDialog builds a new
        // one for whatever context it is given.
        dialog?.also {
            dismissProgressDialog()
            dialog = null
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are initialised before the view model is bound and onInit runs last, so observers
        // exist before the view model starts producing state.
        initViews()
        bindViewModel()
        // ErrorObserver maps status code 401 to handleUnauthorized and 500 to the
        // system-unavailable error.
        sessionViewModel.status.observe(viewLifecycleOwner, ErrorObserver(this))
        badgeViewModel.unreadNotificationsCountLiveData.observe(viewLifecycleOwner,
                                              BadgeObserver<Int>(this))
        viewModel.onInit()
    }

    fun handleUnauthorized() {
        dismissProgressDialog()
        // dispose sends the navigator to the default screen before the error is shown.
        viewModel.dispose()
        showError(getString(R.string.error_wrong_auth_data))
    }

    protected fun openLink(link: String) {
        // Links containing this text open in the in-app WebViewFragment, which replaces the
        // container contents; all other links go to an external ACTION_VIEW activity.
        if (link.contains("textbook.example")) {
            viewModel.navigator.navigateTo(FragmentScreen(
                key = WebViewFragment::class.java.name,
                clearContainer = true,
                fragmentCreator = LinkFragmentFactory(link)
                                                                     ))
        } else {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // Shown when no installed app can handle the link, instead of letting the
                // exception propagate.
                Toast.makeText(context,
                               R.string.activity_not_found,
                               Toast.LENGTH_SHORT).show()
            }
        }
    }

    protected fun addBackPressedCallback(callback: () -> Unit) {
        // The callback is tied to this fragment's lifecycle, so it only intercepts back presses
        // while the fragment is started, and it is removed on destroy. Nothing is registered if
        // the fragment is detached.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {

            override fun handleOnBackPressed() {
                callback()
            }
        })
    }

    /**
     * Renders the unread count on the toolbar's notification action view, for example 3 becomes a
     * red numbered badge showing 3.
     */
    fun updateBadge(unreadSum: Int) {
        // Returns early when setupToolbar has not run yet or the menu item has no action view.
        val itemView = toolbar?.menu?.findItem(R.id.action_notification)?.actionView
                ?: return
        if (showBadge) {
            // Tapping the badge opens the news page through the view model's navigator.
            itemView.setSafeOnClickListener {
                viewModel.navigator.openNewsPage(0, null)
            }
        }
        val tvCount = itemView.findViewById<TextView>(R.id.badge_menu_item_text)
        val fillColor = requireContext().getColor(R.color.red_a400)
        val textColor = requireContext().getColor(R.color.white)
        val padding = requireContext().resources.getDimension(R.dimen.toolbar_badge_menu_item_padding)
        // Zero or negative counts clear the text, so no badge is visible.
        if (unreadSum > 0) {
            tvCount.text = BadgeDrawable.Builder()
                    .type(BadgeDrawable.TYPE_NUMBER)
                    .number(unreadSum)
                    .textColor(textColor)
                    .badgeColor(fillColor)
                    .padding(padding,
                             padding,
                             padding,
                             padding,
                             padding)
                    .build()
                    .toSpannable()
        } else {
            tvCount.text = ""
        }
    }

    fun hideKeyboard() {
        // Does nothing when the fragment has no view.
        view?.also { v ->
            val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is hidden through the window insets controller of the view
            ViewCompat.getWindowInsetsController(v)?.hide(WindowInsetsCompat.Type.ime())
        }
    }

    fun toggleKeyboard() {
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    protected fun setupToolbar(toolbar: Toolbar, showBadge: Boolean = true) {
        this.toolbar = toolbar
        this.showBadge = showBadge
        toolbar.inflateMenu(R.menu.main_menu)
        toolbar.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                else -> {
                    super.onOptionsItemSelected(item)
                }
            }
        }
        updateBadge(0)
    }

    fun showProgressDialog(context: Context, isCancelable: Boolean = false) {
        dismissProgressDialog()
        // Because dismissProgressDialog only hides the dialog, an existing one is shown again, and
        // its cancelable flag and context are kept from its first creation.
        dialog = dialog ?: CommonUtils.createAlertBuilder(context,
                                                               R.style.ProgressDialog,
                                                               R.layout.progress_bar_layout)
                .apply { setCancelable(isCancelable) }
                .create()
        dialog?.show()
    }

    fun dismissProgressDialog() {
        dialog?.dismiss()
    }

    fun showMessageDialog(
            context: Context, message: String, callback: () -> Unit) {
        val messageDialog: Dialog = AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .create()
        // Skipped when the fragment is not visible and resumed. The delayed check then finds the
        // dialog not showing, so callback is never run.
        if (isVisible && isResumed) {
            messageDialog.show()
        }
        Handler().postDelayed({
                                  // The callback only runs if the dialog is still up at the 2000
                                  // ms mark.
                                  if (messageDialog.isShowing) {
                                      messageDialog.dismiss()
                                      callback()
                                  }
                              },
                              2000)
    }

    fun showOkDialog(
            context: Context, message: String, callback: () -> Unit) {
        val dialog: Dialog = AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.ok)) { dialog, _ ->
                    dialog.dismiss()
                    callback()
                }
                .create()

        if (isVisible && isResumed) {
            dialog.show()
        }
    }

    fun showError(message: String) {
        // Two specific error texts, matched by exact string equality, get a dedicated
        // InfoMessageDialog. The activity's fragment manager is used, or the child manager when
        // the fragment is detached.
        if (message == getString(R.string.error_system_not_available_message)) {
            InfoMessageDialog.newInstance(message, InfoMessageDialog.ErrorType.SYSTEM_NOT_AVAILABLE)
                    .show(activity?.supportFragmentManager ?: childFragmentManager,
                            "ErrorDialogFragment")
        } else if (message == getString(R.string.error_SPO)) {
            InfoMessageDialog.newInstance(message, InfoMessageDialog.ErrorType.SPO_ERROR)
                .show(activity?.supportFragmentManager ?: childFragmentManager,
                    "ErrorDialogFragment")
        } else {
            // All other messages go to the shared MessageStore.
            errorHandler.postMessage(message)
        }
    }
}
