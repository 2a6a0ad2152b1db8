/*
 * Hosts a WebView that opens the OAuth sign-in page for a chosen sub-provider and reflects the
 * view model's state as a progress dialog or an error. The mode comes from the arguments in
 * setupOnCreate. onActivityCreated then sets up the WebView, copies the mode into the view model
 * state and loads the URL with the device key. RsaaWebViewClient calls back into this fragment's
 * binding, dialogs and view model while pages load. Pressing back logs out rather than going back.
 */
package rsaa.auth

import app.stand.StandUrlProvider
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import app.resources.BaseFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.databinding.FragmentRsaaAuthBinding

class RsaaAuthFragment : BaseFragment<RsaaAuthViewModel>(R.layout.fragment_rsaa_auth) {
    private val rsaaViewModel: RsaaAuthViewModel by viewModel()
    val binding: FragmentRsaaAuthBinding by viewBinding(FragmentRsaaAuthBinding::bind)
    private var mode: String? = null

    override val viewModel: RsaaAuthViewModel
        get() = rsaaViewModel

    override fun bindViewModel() {
        this.viewModel.stateLiveData.observe(viewLifecycleOwner) { state: RSAAAuthViewState ->
            if (state.isLoading) showProgressDialog(requireContext())
            else dismissProgressDialog()

            // On an error the WebView's cookies are dropped, so the next sign-in attempt starts
            // without the previous web session.
            if (!state.errorMessage.isNullOrEmpty()) {
                CookieManager.getInstance().removeAllCookies(null)
                CookieManager.getInstance().flush()
                showError(state.errorMessage)
            }
        }
    }

    override fun setupOnCreate() {
        mode = requireArguments().getString("mode")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.wvRsaa.settings.javaScriptEnabled = true
        binding.wvRsaa.settings.domStorageEnabled = true
        binding.wvRsaa.webViewClient = RsaaWebViewClient(this@RsaaAuthFragment)
        binding.wvRsaa.webChromeClient = RsaaChromeClient()
        // The view model's state learns the mode here, after the arguments were read in
        // setupOnCreate.
        viewModel.state.mode = mode
        // If no mode was passed, "esia" is used as the sub-provider.
        val provider = mode ?: "esia"
        // RsaaWebViewClient hides this dialog when the page finishes or fails to load.
        showProgressDialog(requireContext())
        binding.wvRsaa.loadUrl(StandUrlProvider.resolve("https://school-diary.example/authenticate/oauth?app=phone&mode=epos&sub_provider=${provider}&device_key=${viewModel.deviceKey}"))
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backCallback)
    }

    override fun onDestroyView() {
        // Swapping in a plain client detaches RsaaWebViewClient, so late callbacks no longer reach
        // this fragment's dialogs or binding.
        binding.wvRsaa.stopLoading()
        binding.wvRsaa.webViewClient = WebViewClient()
        super.onDestroyView()
    }

    private val backCallback = object : OnBackPressedCallback(true) {
        // The callback is enabled from the start and tied to the view lifecycle, so every back
        // press on this screen logs out.
        override fun handleOnBackPressed() {
            viewModel.logout()
        }
    }

    companion object {

    }
}
