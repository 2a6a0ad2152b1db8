/*
 * Shows the login-mode menu, sends button taps to MenuViewModel and turns the states it emits into
 * UI changes on the host MainActivity. When the view is created and preferences already hold both
 * a token and an enter mode, it starts the auth load at once, forwards the activity's pending
 * message and then clears it. It also asks for notification permission on Android 13+, loads the
 * background image through Coil, and makes back press call finishAffinity instead of returning to
 * an earlier screen.
 */
package app.menu

import android.Manifest
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import app.auth.session.requestPermissionsIfNeeded
import app.auth.session.registerPermissionsLauncher as registerPermissionLauncher
import app.auth.session.setClickListener
import app.auth.session.setVisibleIf
import app.resources.BaseFragment
import app.techsupport.TechSupportDialog
import by.kirich1409.viewbindingdelegate.viewBinding
import coil.imageLoader
import coil.request.ImageRequest
import coil.target.Target
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.EposApp
import ru.talrilix.school.R
import ru.talrilix.school.databinding.FragmentMenuBinding
import ru.talrilix.school.ui.main.MainActivity

/**
 * Меню выбора способа входа: через ЕСИА или под учётной записью учителя.
 */
class MenuFragment : BaseFragment<MenuViewModel>(R.layout.fragment_menu) {

    override val viewModel: MenuViewModel by viewModel()

    private val binding: FragmentMenuBinding by viewBinding()

    /**
     * Created when the fragment is constructed and handed to requestPermissionsIfNeeded later; its
     * empty callback means the permission result changes nothing on this screen.
     */
    private val permissionLauncher = registerPermissionLauncher {}

    override fun bindViewModel() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // binding and the activity are not touched after that.
        viewModel.stateLiveData.observe(viewLifecycleOwner, { state ->
            when (state.isLoading) {
                true -> showProgressDialog(requireContext())
                false -> dismissProgressDialog()
            }
            // A null or empty message shows no error. Every state MenuViewModel renders leaves
            // fragmentsNeedToBeVisible at its default of true.
            if (!state.errorMessage.isNullOrEmpty()) showError(state.errorMessage)

            (activity as MainActivity).binding.containerRoot
                .setVisibleIf(state.fragmentsNeedToBeVisible)
        })
    }

    override fun initViews() {
        // For both buttons, the view model either logs in again with the saved token or opens the
        // auth screen for that mode.
        binding.btnEnterEsia.setClickListener {
            viewModel.selectEnterMode(MODE_ESIA)
        }
        binding.btnEnterTeacher.setClickListener {
            viewModel.selectEnterMode(MODE_RSAA)
        }
        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in and does not
        // start the call itself.
        binding.tvSupportInfo.setClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("tel:${getString(R.string.menu_support_phone_number)}")
                )
            )
        }
        binding.btnSupportSendEmail.setClickListener {
            TechSupportDialog()
                .show(childFragmentManager, "TechSupportDialogFragment")
        }
        binding.btnPrivacyPolicy.setClickListener {
            openLink(getString(R.string.menu_privacy_policy_link))
        }
        binding.appVersion.text = getString(R.string.app_version, "1.46.0")
    }

    override fun onStart() {
        super.onStart()
        // Cleared on every start, so a pending intent kept on the app object does not outlive the
        // moment this menu becomes visible.
        EposApp.pendingIntent = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(viewModel) {
            // Read before the check so it can go to loadAuthToken. It is cleared afterwards either
            // way, so a recreated view will not deliver it again.
            val notification = (activity as MainActivity).pendingMessage
            // Both a token and a saved mode are required. With a token but no mode, the user has
            // to pick a mode before anything loads.
            if (userPreferences.token.isNullOrEmpty().not()
                && userPreferences.enterMode.isNullOrEmpty().not()
            ) {
                loadAuthToken(userPreferences.token!!, notification)
            }

            if ((activity as MainActivity).pendingMessage != null) {
                (activity as MainActivity).pendingMessage = null
            }
        }
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissionsIfNeeded(permissionLauncher, listOf(Manifest.permission.POST_NOTIFICATIONS)) {}
        }
        // Tying the request to viewLifecycleOwner links the load to the view's lifecycle. On
        // failure the background stays as it is, because onError does nothing and placeholder,
        // error and fallback are all null.
        requireContext().imageLoader
            .enqueue(
                ImageRequest.Builder(requireContext())
                    .data(R.drawable.bg_main)
                    .lifecycle(viewLifecycleOwner)
                    .target(object : Target {
                        override fun onSuccess(result: Drawable) {
                            binding.rootContainer.background = result
                        }

                        override fun onError(error: Drawable?) {
                        }
                    })
                    .placeholder(null)
                    .error(null)
                    .fallback(null)
                    .build()
            )

        // Back press finishes this activity and the activities below it in the task that share its
        // affinity.
        addBackPressedCallback {
            activity?.finishAffinity()
        }
    }

    companion object {
        /**
         * These values are passed to selectEnterMode and stored as userPreferences.enterMode.
         */
        private const val MODE_ESIA = "esia"
        private const val MODE_RSAA = "rsaa"
    }
}
