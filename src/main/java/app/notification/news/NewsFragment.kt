/*
 * Shows the news list. It reads an optional news id from the arguments, asks NewsViewModel to load
 * news, and renders each NewsViewState it emits into a RecyclerView whose adapter is built from
 * the news delegate objects in this package. Each state drives the progress dialog, the no-data
 * label, the list contents and the error display. When an id was given, the first non-empty list
 * is scrolled to the item the view model expanded.
 */
package app.notification.news

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import app.resources.BaseFragment
import app.ui.adapter.DelegateAdapter
import app.ui.adapter.Identifiable
import app.auth.session.getColorFromAttr
import app.auth.session.setVisible
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.notification.NewsUiModel
import ru.talrilix.school.databinding.FragmentNotificationNewsBinding
import ru.talrilix.school.databinding.ItemNewsBinding

class NewsFragment : BaseFragment<NewsViewModel>(R.layout.fragment_notification_news) {

    override val viewModel: NewsViewModel by viewModel()

    private val binding: FragmentNotificationNewsBinding by viewBinding()

    //Делегат адаптера, который заведует созданием и биндингом холдеров
    private val adapter: DelegateAdapter by lazy {
        DelegateAdapter(
            adapterDelegateViewBinding<NewsUiModel, Identifiable, ItemNewsBinding>(
                NewsBindingInflater,
                NewsItemPredicate,
                block = NewsItemBindingSetup,
                layoutInflater = LayoutInflaterProvider
            )
        )
    }

    /**
     * This stays null when no news_id argument was passed. It is cleared after the first non-empty
     * list, so only that list scrolls.
     */
    private var newsId: Int? = null

    override fun setupOnCreate() {
        //Здесь получаем аргумент фрагмента, то есть ID поста
        if (requireArguments().containsKey("news_id")) {
            newsId = requireArguments().getInt("news_id")
        }
    }

    override fun initViews() {

        //Инициализация конкретно списка объявлений
        val layoutManager = LinearLayoutManager(requireContext())
        with(binding.layoutRecyclerView.recyclerView) {
            this.layoutManager = layoutManager
            adapter = this@NewsFragment.adapter
            setBackgroundColor(requireContext().getColor(R.color.white))
        }
        with(binding.layoutRecyclerView.swipeRefreshLayout) {
            setColorSchemeColors(requireContext().getColorFromAttr(R.attr.themeColorPrimary))
            setOnRefreshListener {
                viewModel.loadNews(null)
                // Pull-to-refresh reloads without an id, so no item is expanded. The swipe spinner
                // stops at once because loading is shown by the progress dialog.
                isRefreshing = false
            }
        }
    }

    override fun bindViewModel() {
        //Подписка на viewModel.stateLiveData - основной метод отображения данных на UI
        viewModel.stateLiveData.observe(viewLifecycleOwner) { newState ->
            if (newState.isLoading) {
                showProgressDialog(requireContext())
            } else {
                dismissProgressDialog()
            }
            //Показываем подпись "данных нет", когда они кончились
            binding.layoutRecyclerView.tvNoData.setVisible(newState.data.isEmpty())
            // The whole list is passed in view-model order, so each item's index equals its
            // adapter position when scrolling.
            adapter.setItems(newState.data)
            if (newState.data.isNotEmpty() && newsId !=null) {
                // Only items whose id matched the requested id have mustBeBig set. The result is
                // null if that news was not in the loaded period.
                val newsToScroll = viewModel.state.data.firstOrNull { it.mustBeBig }
                if (newsToScroll != null) {
                    binding.layoutRecyclerView.recyclerView.scrollToPosition(newsToScroll.index)
                }

                newsId = null
            }

            if (!newState.errorMessage.isNullOrEmpty()) {
                showError(newState.errorMessage)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.loadNews(newsId)
    }

    companion object
}
