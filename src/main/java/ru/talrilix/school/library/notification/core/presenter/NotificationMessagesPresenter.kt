/*
 * Drives a one-message-at-a-time notification screen. On first view attach it subscribes to the
 * interactor's loadingState stream, caches the first non-empty list it delivers and shows message
 * 0. The view then calls showMessageAt and showNextMessage with positions into that cached list,
 * and updateReadStatus to send a read status for one message. All subscriptions share one
 * CompositeDisposable, which onDestroy disposes.
 */
package ru.talrilix.school.library.notification.core.presenter

import android.content.Context
import android.graphics.Color
import app.errors.ErrorDescriber
import app.di.ErrorHandlerPresenter
import app.notification.messages.NotificationsPresenter
import app.notification.view.NotificationView
import app.scheduler.SchedulerProvider
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.notification.core.model.NotificationMessageDTO
import ru.talrilix.school.library.notification.core.model.NotificationMessageType
import ru.talrilix.school.library.notification.core.model.ReadStatusDTO
import io.reactivex.disposables.CompositeDisposable

/** Презентер экрана сообщений-уведомлений */
@InjectViewState
class NotificationMessagesPresenter(
    internal val notificationMessagesInteractor: NotificationsPresenter,
    val schedulerProvider: SchedulerProvider,
    private val context: Context,
    val router: ErrorHandlerPresenter,
    private val messageFactory: ErrorDescriber
) : MvpPresenter<NotificationView>() {
    /** Хранит подписки на обновления из интерактора */
    val compositeDisposable by lazy { CompositeDisposable() }

    /**
     * Filled from loadingState only while it is still empty, so later emissions don't replace the
     * list.
     */
    private var messages: List<NotificationMessageDTO> = ArrayList()

    override fun onDestroy() {
        compositeDisposable.dispose()
    }

    fun handleError(e: Throwable) {
        viewState.showError(messageFactory.describe(e))
        Tags.e("Error $e", e, "NOTIFICATION_MESSAGES")
    }

    /**
     * Перейти к сообщению после позиции [position] или закрыть экран, если сообщений больше нет
     */
    fun showNextMessage(position: Int) {
        // Example: with 3 messages at position 1, 3-1-1 = 1 > 0, so position 2 is shown. At
        // position 2 the result is 0, so showContent is called.
        if (messages.size - 1 - position > 0) {
            viewState.showItemRemoved(position + 1)
        } else {
            viewState.showContent()
        }
    }

    /**
     * Показать информацио о сообщении на позиции [position]
     */
    fun showMessageAt(position: Int) {
        // Throws for a position outside the list, whereas updateReadStatus returns quietly in that
        // case.
        val dto = messages[position]

        val backgroundColor = dto.data?.styles?.container?.backgroundColor

        // Color.parseColor throws on a null or malformed string, so any failure falls back to the
        // white color resource.
        viewState.setUnreadCount(try { Color.parseColor(backgroundColor) } catch (e: Exception) {
            context.getColor(R.color.white)
        })

        if (dto.messageType != NotificationMessageType.PERMANENT) {
            viewState.setRefreshing(true)
        } else {
            viewState.setRefreshing(false)
        }
        // Counts the messages after this one; for example, 4 messages at position 1 gives 2.
        val notificationCount = messages.size - position - 1

        if (notificationCount > 0) {
            viewState.showNotificationCount(notificationCount)
        } else {
            viewState.showEmptyState()
        }
    }

    /**
     *  Обновить информацио о сообщении на позиции [position]
     */
    fun updateReadStatus(position: Int, readStatus: ReadStatusDTO, onDismiss: () -> Unit) {
        // For an out-of-range position nothing is sent and onDismiss is never called.
        val message = messages.getOrNull(position) ?: return

        compositeDisposable.add(notificationMessagesInteractor.setReadStatus(message, readStatus)
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .doOnSubscribe { viewState.showLoading() }
            .doFinally {
                // doFinally runs after both success and error, so the callback and hiding the
                // loader happen either way.
                onDismiss()
                viewState.hideLoading()
            }
            .subscribe(
                {

                },
                {
                    // Failures here are only logged and never shown through handleError.
                    Tags.e("Error $it", it, "NOTIFICATION_MESSAGES")
                }
            ))
    }

    override fun onFirstViewAttach() {
        compositeDisposable.add(notificationMessagesInteractor.loadingState
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe(
                {
                    // An empty emission leaves the list empty, so a later non-empty one can still
                    // fill it.
                    if (messages.isEmpty()) {
                        messages = it
                        viewState.showMessages(messages)
                        if (messages.isNotEmpty()) showMessageAt(0)
                    }
                },
                {
                    handleError(it)
                }
            ))
    }
}
