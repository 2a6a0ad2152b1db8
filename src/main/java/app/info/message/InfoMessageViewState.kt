/*
 * Snapshot of the info-message screen; isLastPage is computed once at construction, so for example
 * it is true for index 2 of three messages.
 */
package app.info.message

import ru.talrilix.school.data.model.network.info.messages.InfoMessageUIModel

data class InfoMessageViewState(
    val isLoading: Boolean = false,
    val data: List<InfoMessageUIModel>? = null,
    var messageShownIndex: Int = 0,
    val errorMessage: String? = null
) {
    val isLastPage: Boolean = data != null && messageShownIndex + 1 == data.size

    override fun toString(): String =
        "InfoMessagingState(isLoading=$isLoading, data=$data, messageShownIndex=$messageShownIndex, errorMessage=$errorMessage)"
}
