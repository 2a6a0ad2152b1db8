/*
 * Fragment that shows a web page for a link passed in its arguments. setupOnCreate reads the link.
 * onActivityCreated turns on JavaScript and DOM storage, attaches the clients and asks the view
 * model to build the page URL. bindViewModel turns each state into the progress display, a loadUrl
 * call or an error message.
 */
package app.webview

import android.os.Bundle
import android.webkit.WebViewClient
import app.resources.BaseFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.databinding.FragmentWebviewBinding

class WebViewFragment : BaseFragment<WebViewViewModel>(R.layout.fragment_webview) {

    private val binding by viewBinding(FragmentWebviewBinding::bind)
    /**
     * Must be set by setupOnCreate before onActivityCreated reads it, or the lateinit access
     * throws.
     */
    private lateinit var url: String
    override val viewModel: WebViewViewModel by viewModel()

    override fun bindViewModel() {
        viewModel.stateLiveData.observe(viewLifecycleOwner) { s ->
            val state = s as WebViewViewState
            if (state.isLoading) {
                showProgressDialog(requireContext())
            } else dismissProgressDialog()
            if (!state.url.isNullOrEmpty()) {
                val url: String = state.url
                // Loading a new URL shows the progress dialog again, and WebPageClient dismisses
                // it when the page finishes or fails.
                showProgressDialog(requireContext())
                binding.wvMain.loadUrl(url)
            }
            if (!state.errorMessage.isNullOrEmpty()) showError(state.errorMessage)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        with(binding) {
            toolbar.setNavigationOnClickListener {
                viewModel.start()
            }

            wvMain.run {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                webViewClient = WebPageClient(this@WebViewFragment)
                webChromeClient = DefaultChromeClient()
            }
        }

        viewModel.getURL(url)
    }

    override fun onDestroyView() {
        with(binding) {
            wvMain.stopLoading()
            // A plain WebViewClient replaces WebPageClient, so late page callbacks no longer reach
            // this fragment's progress dialog after its view is gone.
            wvMain.webViewClient = WebViewClient()
        }
        super.onDestroyView()
    }

    override fun setupOnCreate() {
        // Throws if the link argument is missing, because of the !!.
        url = requireArguments().getString(LINK)!!
    }

    companion object {

        private const val LINK = "link"
    }
}
