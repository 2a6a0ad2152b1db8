package app.diary.details

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import app.diary.openFirstLesson
import app.diary.signInPupil
import app.diary.waitUntil
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.lesson.StubStand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary_details.HomeworkAddUIModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkBottomUIModel
import ru.talrilix.school.ui.main.MainActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import stubs.server.long
import stubs.server.obj
import stubs.server.str
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate

/** Job 5: the pupil taps a lesson in the diary, sees its homework and sends an answer with a file; the server stores both. */
@RunWith(RobolectricTestRunner::class)
class HomeworkSubmitTest : StubStand() {

    @Test
    fun lessonShowsHomeworkAndTheAnswerIsSent() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pupil = signInPupil(stub)
        val details = openFirstLesson(activity, LocalDate.now().with(DayOfWeek.MONDAY).plusDays(2))

        val list = details.requireView().findViewById<RecyclerView>(R.id.homeworkRecyclerView)
        fun row(position: Int): View {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // a frame lays the list out
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }

        assertTrue(waitUntil { details.homeworksAdapter.items.orEmpty().any { it is HomeworkAddUIModel } })
        val add = details.homeworksAdapter.items.indexOfFirst { it is HomeworkAddUIModel }
        row(add).findViewById<View>(R.id.buttonAddHomeWork).performClick()
        assertTrue(waitUntil { details.homeworksAdapter.items.orEmpty().any { it is HomeworkBottomUIModel } })
        // A file is attached from the device's file chooser.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
        Robolectric.setupContentProvider(PickedFiles::class.java, "picked.files")
        val file = Uri.parse("content://picked.files/answer.pdf")
        shadowOf(activity.contentResolver).registerInputStreamSupplier(file) { "%PDF-1.4".byteInputStream() }
        row(details.homeworksAdapter.items.indexOfFirst { it is HomeworkBottomUIModel }).findViewById<View>(R.id.buttonAttach).performClick()
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.action)
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(file))

        val answer = row(details.homeworksAdapter.items.indexOfFirst { it is HomeworkBottomUIModel })
        // The file's red remove circle stands beside its name (it stood above it).
        val fileName = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<android.widget.TextView>(R.id.tvFileName) }
            .first { it.text.toString() == "answer.pdf" }
        val remove = (fileName.parent as View).findViewById<View>(R.id.btnRemove)
        assertTrue(remove.isShown && remove.top < fileName.bottom && fileName.top < remove.bottom)
        // The open answer (its file, attach icon, comment) lies below the lesson card, not over it;
        // the screen scrolls down to its Save.
        fun y(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }[1]
        val card = details.requireView().findViewById<View>(R.id.textViewTimeInterval)
        assertTrue("${y(list)} ${y(card) + card.height}", y(list) >= y(card) + card.height)
        val save = answer.findViewById<View>(R.id.buttonSaveHomeWork)
        (details.requireView().findViewById<View>(R.id.viewDividerSport).parent.parent as androidx.core.widget.NestedScrollView)
            .apply { scrollTo(0, getChildAt(0).height) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(save.getGlobalVisibleRect(android.graphics.Rect()))
        answer.findViewById<EditText>(R.id.textInputComment).setText("Решено")
        answer.findViewById<View>(R.id.buttonSaveHomeWork).performClick()

        // The answer is stored with its file, and the task keeps its text.
        assertTrue(waitUntil {
            stub.data.studentHomeworks.all().any { it.long("student_id") == pupil && it.str("comment") == "Решено" }
        })
        val saved = stub.data.studentHomeworks.all().first { it.long("student_id") == pupil && it.str("comment") == "Решено" }
        assertEquals(listOf("answer.pdf"), saved.getAsJsonArray("attachments").map { it.asJsonObject.str("file_file_name") })
        assertEquals("№ 125, 126", saved.getAsJsonObject("homework_entry").str("description"))
    }

    /** An additional-education lesson (the day's first) shows the task its teacher gave, read from the pupil's copy (ae_homework_entry). */
    @Test
    fun anAdditionalEducationLessonShowsItsHomework() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pupil = signInPupil(stub)
        val day = LocalDate.now().with(DayOfWeek.MONDAY).plusDays(2)
        val group = stub.data.table("core/ae_groups").insert(obj("name" to "Робототехника", "student_profile_ids" to listOf(pupil)))
        // A pupil of the general group with the same id, not in the ae group.
        stub.data.addStudent("Анна", "Белова", "Петровна", stub.data.studentProfiles.get(pupil)!!.long("school_id")!!, null, listOf(group.long("id")!!))
        val lesson = stub.data.table("core/ae_schedule_items").insert(obj("ae_group_id" to group.long("id"),
            "date" to day.toString(), "begin_time" to "07:00", "end_time" to "07:45", "room_id" to stub.data.scheduleItems.all().first().long("room_id")))
        // Given as the teacher's form gives it (POST /core/api/ae_homeworks).
        val homework = obj("ae_group_id" to group.long("id"), "ae_schedule_item_id" to lesson.long("id"), "date_assigned_on" to day.toString(),
            "date_prepared_for" to day.toString(), "mark_required" to false, "ae_homework_entries" to listOf(obj("description" to "Собрать модель")))
        OkHttpClient().newCall(Request.Builder().url("${stub.url()}core/api/ae_homeworks")
            .post(homework.toString().toRequestBody("application/json".toMediaType())).build()).execute().close()
        val details = openFirstLesson(activity, day)
        val list = details.requireView().findViewById<RecyclerView>(R.id.homeworkRecyclerView)
        assertTrue(waitUntil { list.findViewById<android.widget.TextView>(R.id.textViewHomeworkSubTitle)?.text?.toString() == "Собрать модель" })
        // The task named no pupils: its one copy is the ae group's pupil's.
        assertEquals(listOf(pupil), stub.data.table("core/ae_student_homeworks").all().map { it.long("student_id") })
    }

    /** The device's document provider, as the file chooser hands a picked PDF over. */
    class PickedFiles : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri) = "application/pdf"
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>("answer.pdf", 8L)) }
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
