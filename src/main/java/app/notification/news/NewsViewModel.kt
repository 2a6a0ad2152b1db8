/*
 * Loads news for the month ending now, maps it to NewsUiModel items and pushes each step as a
 * NewsViewState through render. Every load emits a loading state first, then either an error state
 * or the list. Each state is stored in the state field after it is rendered. An optional news id
 * marks which item the screen shows expanded.
 */
package app.notification.news

import androidx.lifecycle.viewModelScope
import app.auth3.UserPreferences
import app.chat.data.SchoolRepository
import app.resources.BaseViewModel
import app.auth.session.toRequestDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.notifications.News
import ru.talrilix.school.data.model.ui.notification.NewsUiModel
import java.util.Calendar
import java.util.Date

class NewsViewModel(
    private val networkRepository: SchoolRepository,
    private val userPreferences: UserPreferences
) : BaseViewModel<NewsViewState>() {

    public override var state = NewsViewState()

    /**
     * The state being rendered becomes the current state.
     */
    override fun prepareState(state: NewsViewState) {
        this.state = state
    }

    fun loadNews(id:Int?) {
        viewModelScope.launch(Dispatchers.IO) {
            render(NewsViewState(isLoading = true))

            state = NewsViewState(isLoading = true)

            //Период запроса: последний месяц
            val date = Date()
            val calendar = Calendar.getInstance()
            calendar.time = date
            // Calendar.add clamps the day of the month, so a load on March 31 starts the range on
            // the last day of February.
            calendar.add(Calendar.MONTH, -1)

            val fromDate = calendar.time.toRequestDate()
            val toDate = date.toRequestDate()

            val response: List<News>? = networkRepository.getNews(fromDate, toDate)

            // A null response produces an error state with empty data and ends the load.
            if (response == null) {
                val notFoundMessage = contextHolder.getString(R.string.error_system_not_available_message)
                val errorState = NewsViewState(errorMessage = notFoundMessage)
                render(errorState)
                state = errorState
                return@launch
            }

            //Здесь мы из ответа на запрос выше делаем список uiModels, т.е. конкретно тот список, который упоминался вначале этого класс - в вью-стейте
            val uiModelsNews: List<NewsUiModel> = response.mapIndexed { index, news ->

                val date = news.publishedAt?.let { Date(it) } ?: Date()
                // The spoType org type shows one fixed subtitle. Every other type, including
                // unknown ones, uses the news item type name, which may be null.
                val category = when (userPreferences.orgType) {
                    "schoolType" -> {
                        news.newsItemType?.name
                    }
                    "spoType" -> {
                        contextHolder.getString(R.string.notification_news_subtitle)
                    }
                    else -> {
                        news.newsItemType?.name
                    }
                }
                // This is false for every item when id is null. If several items share the id, all
                // of them are marked.
                val mustBeBig = id !=null && news.id==id
                val newsIndex = index
                NewsUiModel(newsIndex, news.id, date, news.content, news.title, category, mustBeBig)
                }

            val newState = NewsViewState(data = uiModelsNews)

            render(newState)
            state = newState
        }
    }
}
