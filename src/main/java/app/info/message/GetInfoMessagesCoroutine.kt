/*
 * Loads the user's system messages, keeps those that are active now, and passes them to
 * buildMessageModels for the user's role, or closes the screen when nothing is left. It runs on
 * the IO coroutine that start launches and renders the loading state first. It stores the server
 * list and then the filtered list in viewModel.messages, where InfoMessageAction later finds a
 * shown message by id.
 */
package app.info.message

import app.info.message.InfoMessageViewModel.Companion.buildMessageModels
import timber.log.Timber
import app.auth.session.toDateTimeString
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal class GetInfoMessagesCoroutine(val viewModel: InfoMessageViewModel): CoroutineTask<Unit> {
    override suspend fun invokeSuspend() {
        val newState = InfoMessageViewState(isLoading = true)
        viewModel.render(newState); viewModel.setState(newState)
        // Any thrown error and a missing response body both end as null, which closes the screen
        // below.
        viewModel.messages = try {
            viewModel.networkRepository.run {
                serverApi.getSystemMessages(userPreferences.authCookie, true, true,
                    "mobileApp,warning")
            }.execute().body()?.filterNotNull()
        }  catch (t: Throwable) { Timber.e(t); null}
        val messages = viewModel.messages
        if (messages == null) {
            viewModel.closeScreen()
            return
        }

        val shownCategoryMessages = messages.filter{it.category == "warning" || it.category == "mobileApp"}
        val actualMessages = shownCategoryMessages.filter{
            val currentDate = Date()
            val begin = it.begin
            // Without a begin the message is treated as already started
            val startDate = if (begin == null) Date(0) else SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru")).parse(begin)?:Date()
            // Without an end the message lasts until the end of today
            val end = it.end ?: Calendar.getInstance(Locale.forLanguageTag("ru")).run{
                // The default end is 23:59:59 of the current day, turned to text with
                // toDateTimeString and parsed below just like a server-supplied end.
                time = Date()
                set(Calendar.HOUR_OF_DAY, 23)
                set(Calendar.MINUTE, 59)
                set(Calendar.SECOND, 59)
                time.toDateTimeString()
            }
            val endDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru")).parse(end)?:Date()
            // A message is kept only once now is after its start, and then only while now is
            // before its end or indefinitely is true; for example, an expired message with
            // indefinitely true is still kept.
            currentDate.after(startDate) && (currentDate.before(endDate) || it.indefinitely == true)
        }
        // The stored list is replaced by the active subset, so later lookups by id see only the
        // messages that can be shown.
        viewModel.messages = actualMessages
        if (actualMessages.isEmpty()) viewModel.closeScreen()
        else {
            // Page role ids: 1 teacher, 2 parent, 3 student
            when (viewModel.userPreferences.userType) {
                "parent" -> buildMessageModels(viewModel, actualMessages, 2)
                "teacher" -> buildMessageModels(
                    viewModel,
                    actualMessages,
                    1
                )
                "student" -> buildMessageModels(
                    viewModel,
                    actualMessages,
                    3
                )
            }
        }
    }
}
