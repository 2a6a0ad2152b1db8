/*
 * Holds the state of the info-message screen and turns server messages into paged UI models. start
 * launches GetInfoMessagesCoroutine on the IO dispatcher, which fills messages and calls
 * buildMessageModels. Each later step (loadPage, nextPage, clearError) builds a new
 * InfoMessageViewState, renders it and then stores it in current, which the state getter returns.
 * loadPage relies on messages and state.data being filled first, and closeScreen sends the user on
 * to the diary.
 */
package app.info.message

import android.graphics.BitmapFactory
import app.auth3.UserPreferences
import app.chat.data.SchoolRepository
import androidx.lifecycle.viewModelScope
import app.resources.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.talrilix.school.data.model.network.info.messages.AclInfoMessage
import ru.talrilix.school.data.model.network.info.messages.InfoMessagePageUIModel
import ru.talrilix.school.data.model.network.info.messages.InfoMessageUIModel

class InfoMessageViewModel(
    val userPreferences: UserPreferences,
    val networkRepository: SchoolRepository
) : BaseViewModel<InfoMessageViewState>() {
    /**
     * Written only through setState; every update calls render and then setState, so the state
     * getter returns the last rendered state.
     */
    private var current = InfoMessageViewState()

    public override val state: InfoMessageViewState
        get() = current

    @Suppress("UNCHECKED_CAST")
    override fun prepareState(state: InfoMessageViewState) {
        setState(state)
    }

    fun setState(state: InfoMessageViewState) {
        this.current = state
    }

    /**
     * Holds the server list, then the filtered active list; InfoMessageAction finds the shown message in it.
     */
    var messages: List<AclInfoMessage>? = null

    companion object {

        /**
         * Builds one UI model per message, warnings before mobileApp, and publishes them as a
         * fresh state with data set and messageShownIndex at 0. A message with its own text
         * becomes a single page marked last. Otherwise only pages whose roles include 0 or
         * userRole are kept, and a message with no such page is left out entirely. Page images are
         * downloaded and decoded to bitmaps here.
         */
        fun buildMessageModels(
            infoMessageViewModel: InfoMessageViewModel,
            messages: List<AclInfoMessage>,
            userRole: Int
        ) {

            val listWarnings = messages.filter { it.category == "warning" }

            val listMobileApp = messages.filter { it.category == "mobileApp" }

            // Messages of any other category are dropped here. The indices in state.data follow
            // this order, which is why InfoMessageAction maps an index to a message by id.
            val sortedList = listWarnings + listMobileApp

            val uiMessages =
                mutableListOf<InfoMessageUIModel>()

            for (it in sortedList) {

                val uiMessage = InfoMessageUIModel(it.id, it.category)
                val individualMessage = it.message

                if (!individualMessage.isNullOrEmpty()) {

                    uiMessage.pages.add(
                        InfoMessagePageUIModel(
                            0,
                            it.category,
                            it.title,
                            infoMessageViewModel.decodeHtmlEntities(individualMessage),
                            null,
                            null,
                            true
                        )
                    )

                } else {

                    // Role 0 marks pages meant for every role
                    val infoMessageList = it.pages?.filter { page ->
                        val pageRoles = page.rolesPage
                        // A page with null roles fails both tests and is excluded; for example,
                        // with userRole 2, pages with roles [0], [2] and [1, 3] keep the first
                        // two, at indices 0 and 1.
                        pageRoles?.contains(0) ?: false ||
                                pageRoles?.contains(userRole) ?: false
                    }

                    if (infoMessageList.isNullOrEmpty()) continue

                    uiMessage.pages.addAll(infoMessageList.mapIndexed { index, infoMessage ->
                        val response =
                            infoMessage.imagePathPage?.let {
                                // A page without imagePathPage gets neither a download nor a
                                // bitmap; otherwise the response stream is decoded and then closed
                                // by use.
                                infoMessageViewModel.networkRepository.downloadFile(
                                    it
                                )
                            }
                        // The last argument flags the final kept page: with two pages, index 1
                        // gives 1 + 1 == 2.
                        InfoMessagePageUIModel(
                            index,
                            it.category,
                            infoMessage.headerPage,
                            infoMessage.messagePage?.let { msg ->
                                infoMessageViewModel.decodeHtmlEntities(
                                    msg
                                )
                            },
                            response?.let { res ->
                                res.byteStream().use { stream ->
                                    BitmapFactory.decodeStream(stream)
                                }
                            },
                            infoMessage.imagePathPage,
                            index + 1 == infoMessageList.size
                        )
                    })
                }
                uiMessages.add(uiMessage)
            }
            val newState = InfoMessageViewState(data = uiMessages)
            infoMessageViewModel.render(newState)
            infoMessageViewModel.setState(newState)
        }
    }

    /**
     * &amp; is replaced last, so "&amp;quot;" becomes "&quot;", not a quote mark.
     */
    fun decodeHtmlEntities(text: String): String {
        return text.replace("&nbsp;", " ")
            .replace("&quot;", "\"")
            .replace("&#39;", "'")
            .replace("&amp;", "&")
    }

    fun nextPage() {
        // Moves to the next message and keeps data; isLoading and errorMessage fall back to their
        // defaults, and isLastPage is recomputed from the new index.
        val newState = InfoMessageViewState(
            data = state.data,
            messageShownIndex = state.messageShownIndex + 1)
        render(newState); setState(newState)
    }

    /**
     * Ends the info screen: the user goes on to the diary.
     */
    fun closeScreen() {
        clearNotifications()
        // The diary takes the place of the messages and the sign-in under them: Back from it
        // returns to neither (going back to the menu signed in a second time).
        navigator.openDiaryAsRoot()
    }

    /**
     * Loads the system messages of the signed-in user (GetInfoMessagesCoroutine).
     */
    public override fun start() {
        viewModelScope.launch(Dispatchers.IO) { GetInfoMessagesCoroutine(this@InfoMessageViewModel).invokeSuspend() }
    }

    /**
     * Marks the message at position read and shows the next one.
     */
    fun loadPage(position: Int) {
        // nextPage runs after InfoMessageAction returns, even when the read request failed,
        // because that class catches request errors.
        viewModelScope.launch(Dispatchers.IO) {
            InfoMessageAction(this@InfoMessageViewModel, position).invokeSuspend()
            nextPage()
        }
    }

    fun clearError() {
        // copy keeps data and messageShownIndex and clears only the error.
        val newState = state.copy(errorMessage = null)
        render(newState); setState(newState)
    }

    /**
     * Leaves the messages not yet seen for the next sign-in.
     */
    fun stop() = closeScreen()
}
