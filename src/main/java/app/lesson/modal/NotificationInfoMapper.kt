/*
 * Supplies download notifications with icons, texts, group titles and tap intents for each
 * DownloadInfo by implementing the download manager's NotificationHelper contract. Each method
 * reads the download's status, payload or request data and maps it to Android resources or
 * PendingIntents. The class keeps no state beyond the Context used for strings and intents. The
 * group methods recognise only the error_group and loaded_group keys.
 */
package app.lesson.modal

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import app.book.ImageUtils
import app.download.manager.DownloadInfo
import app.download.manager.DownloadListener
import app.download.manager.DownloadStatus
import app.download.manager.NotificationHelper
import ru.talrilix.school.R
import ru.talrilix.school.library.common.android.activity.FragmentContainerActivity
import ru.talrilix.school.library.link.AppLinkActivity
import ru.talrilix.school.library.model.TextbookComponent
import ru.talrilix.school.library.model.loading_components_data.PupilLoadingComponentsData
import ru.talrilix.school.library.model.loading_components_data.TeacherLoadingComponentsData
import lesson.loading.LessonLoadingComponentsDialog

class NotificationInfoMapper(val context: Context) : NotificationHelper {

    /**
     * Active phases (connecting, checking the file before resume or after download, downloading)
     * show the system download icon, success shows the done icon, and every other status shows a
     * warning.
     */
    override fun getSmallIcon(info: DownloadInfo): Int {
        return when (info.status) {
            DownloadStatus.CONNECTING, DownloadStatus.CHECKING_FILE_BEFORE_RESUME, DownloadStatus.CHECKING_FILE_AFTER_DOWNLOAD, DownloadStatus.DOWNLOADING -> android.R.drawable.stat_sys_download
            DownloadStatus.SUCCESSFULL -> android.R.drawable.stat_sys_download_done
            else -> android.R.drawable.stat_sys_warning
        }
    }

    /**
     * Unknown group keys give an empty title rather than null.
     */
    override fun getGroupTitle(group: String): String {
        return when (group) {
            "error_group" -> context.getString(R.string.notification_summary_title_error)
            "loaded_group" -> context.getString(R.string.notification_summary_title_success)
            else -> ""
        }
    }

    /**
     * Only the loaded group opens the downloads screen; other groups get no tap action.
     */
    override fun getGroupIntent(group: String): PendingIntent? {
        if ("loaded_group" == group) {
            val intent = AppLinkActivity.createIntent(context, AppLinkActivity.LinkType.DOWNLOADS)
            return AppLinkActivity.createPendingIntent(context, intent)
        }
        return null
    }

    /**
     * Every download gets the same fixed bitmap; info is not read.
     */
    override fun getLargeIcon(info: DownloadInfo): Bitmap? {
        return ImageUtils.decodeResource(R.drawable.ic_notification_library)
    }

    override fun getText(info: DownloadInfo, notificationText: NotificationHelper.NotificationText): String? {
        return when (notificationText) {
            // The title is ComponentLoadingManager's message for the current status.
            NotificationHelper.NotificationText.TITLE -> ComponentLoadingManager.getStatusMessage(info.status)
            NotificationHelper.NotificationText.TEXT -> {
                // Component downloads show the component's user-facing name; other payloads fall
                // back to an explanation for the status, or null for statuses without one.
                if (info.payload is TextbookComponent) {
                    val component = info.payload as TextbookComponent
                    component.getNameForUser(true)
                } else {
                    when (info.status) {
                        DownloadStatus.UNKNOWN_ERROR -> context.getString(R.string.unknown_error)
                        DownloadStatus.SUCCESSFULL -> context.getString(R.string.ready_for_use)
                        DownloadStatus.MISMATCHED_CRC -> context.getString(R.string.mismatched_crc_sub)
                        DownloadStatus.CANT_RESUME_HTTP -> context.getString(R.string.http_cannot_resume)
                        DownloadStatus.STORAGE_DOES_NOT_EXIST -> context.getString(R.string.storage_not_found)
                        DownloadStatus.NOT_ENOUGH_SPACE -> context.getString(R.string.storage_insufficient_space)
                        DownloadStatus.CHECKING_FILE_BEFORE_RESUME -> context.getString(R.string.checking_crc_before_resume_sub)
                        DownloadStatus.CHECKING_FILE_AFTER_DOWNLOAD -> context.getString(R.string.recalculating_crc_after_file_downloaded_sub)
                        DownloadStatus.FILESYSTEM_ERROR -> context.getString(R.string.http_downloader_filesystem_error)
                        else -> null
                    }
                }
            }
            // The sub-text always uses the status explanation whatever the payload, and is null
            // for unlisted statuses such as DOWNLOADING.
            NotificationHelper.NotificationText.SUB_TEXT -> {
                when (info.status) {
                    DownloadStatus.UNKNOWN_ERROR -> context.getString(R.string.unknown_error)
                    DownloadStatus.SUCCESSFULL -> context.getString(R.string.ready_for_use)
                    DownloadStatus.MISMATCHED_CRC -> context.getString(R.string.mismatched_crc_sub)
                    DownloadStatus.CANT_RESUME_HTTP -> context.getString(R.string.http_cannot_resume)
                    DownloadStatus.STORAGE_DOES_NOT_EXIST -> context.getString(R.string.storage_not_found)
                    DownloadStatus.NOT_ENOUGH_SPACE -> context.getString(R.string.storage_insufficient_space)
                    DownloadStatus.CHECKING_FILE_BEFORE_RESUME -> context.getString(R.string.checking_crc_before_resume_sub)
                    DownloadStatus.CHECKING_FILE_AFTER_DOWNLOAD -> context.getString(R.string.recalculating_crc_after_file_downloaded_sub)
                    DownloadStatus.FILESYSTEM_ERROR -> context.getString(R.string.http_downloader_filesystem_error)
                    else -> null
                }
            }
            // Both the downloaded and the total byte counts are converted to megabytes before
            // formatting.
            NotificationHelper.NotificationText.SIZE -> context.getString(R.string.download_size_of, ComponentLoadingManager.bytesToMegabytes(info.downloadedBytes), ComponentLoadingManager.bytesToMegabytes(info.request.totalBytes.get()))
            NotificationHelper.NotificationText.REMAINING -> {
                // Remaining bytes divided by speed give seconds, which are then split into minutes
                // and seconds: 3,000,000 bytes left at 20,000 per second gives 150, so min is 2
                // and sec is 30.
                val remainingTime = (info.request.totalBytes.get() - info.downloadedBytes) / info.speed
                val min = remainingTime / 60
                val sec = remainingTime % 60
                // Under one minute the minutes part is dropped and only seconds show.
                val minutesPart = if (min == 0L) "" else context.getString(R.string.minutes, min.toInt()) + " "
                val secondsPart = context.getString(R.string.seconds, sec.toInt())
                context.getString(R.string.download_remaining, minutesPart + secondsPart)
            }
            // Speed is shown divided by 1024 and truncated to an integer.
            NotificationHelper.NotificationText.SPEED -> context.getString(R.string.download_speed, (info.speed / 1024).toInt())
            else -> throw IllegalArgumentException("unknown error")
        }
    }

    /**
     * Taps lead somewhere only for TextbookComponent payloads; any other payload, or a component
     * matching no branch, gets null.
     */
    override fun getContentIntent(info: DownloadInfo, eventType: DownloadListener.ListenerEventType): PendingIntent? {
        if (info.payload is TextbookComponent) {
            // During progress events, teacher or pupil component sets open the loading dialog with
            // their components data. FLAG_CANCEL_CURRENT replaces any earlier pending intent with
            // request code 0, so the latest data is what gets delivered.
            if ((info.request.componentsData is TeacherLoadingComponentsData || info.request.componentsData is PupilLoadingComponentsData) && eventType == DownloadListener.ListenerEventType.PROGRESS) {
                val extras = Bundle()
                extras.putSerializable("COMPONENTS", info.request.componentsData)
                val intent = FragmentContainerActivity.createIntent(context, LessonLoadingComponentsDialog::class.java, extras)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
            } else if (info.request.componentsData is PupilLoadingComponentsData) {
                val data = info.request.componentsData as PupilLoadingComponentsData
                val intent = AppLinkActivity.createIntent(context, AppLinkActivity.LinkType.STUDENT_LESSON)
                // Using the template id as the action keeps intents for different lessons
                // distinct, because extras do not count when PendingIntents are matched.
                intent.action = data.lessonTemplateId.toString()
                intent.putExtra("lessonTemplateId", data.lessonTemplateId.toLong())
                intent.putExtra("calendarLessonId", data.calendarLessonId.toLong())
                return AppLinkActivity.createPendingIntent(context, intent)
            } else if (info.request.componentsData is TeacherLoadingComponentsData) {
                val data = info.request.componentsData as TeacherLoadingComponentsData
                val intent = AppLinkActivity.createIntent(context, AppLinkActivity.LinkType.TEACHER_LESSON)
                intent.action = data.lessonTemplateId.toString()
                intent.putExtra("lessonTemplateId", data.lessonTemplateId.toLong())
                return AppLinkActivity.createPendingIntent(context, intent)
            } else if (info.taskId != -1L) {
                val taskId = info.taskId
                val intent = AppLinkActivity.createIntent(context, AppLinkActivity.LinkType.BOOK_DETAILED)
                intent.action = taskId.toString()
                intent.putExtra("materialId", taskId)
                return AppLinkActivity.createPendingIntent(context, intent)
            }
        }
        return null
    }

}
