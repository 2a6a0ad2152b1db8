package app.teacher.homework.add

import android.content.DialogInterface
import android.graphics.Rect
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import app.lesson.StubStand
import app.menu.DiaryStand
import com.evrencoskun.tableview.TableView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import com.google.android.material.tabs.TabLayout
import org.robolectric.shadows.ShadowDialog
import app.journal.melbevo.JournalFragment
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkUIModel
import ru.talrilix.school.ui.main.MainActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import stubs.server.long
import stubs.server.obj
import stubs.server.str
import teacher.lesson.homework.LessonHomeworkFragment
import java.time.DayOfWeek
import java.time.LocalDate

/** Job 12: from a lesson's column in the journal the teacher writes its homework and saves it for the group's pupils. */
@RunWith(RobolectricTestRunner::class)
class LessonHomeworkTest : StubStand() {

    /** The seeded teacher's journal of the seeded class; the first lesson column opens its homework tab. */
    private fun openHomeworkTab(activity: MainActivity = DiaryStand.startAsTeacher(stub), subject: Int = 0): AddHomeworkFragment {
        val journal = DiaryStand.openJournal(activity, subject)
        val headers = journal.requireView().findViewById<TableView>(R.id.tableViewNormal).columnHeaderRecyclerView
        DiaryStand.waitFor { headers.findViewHolderForAdapterPosition(0) != null }
        headers.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        DiaryStand.pass(0)

        val lesson = DiaryStand.shown(activity) as LessonHomeworkFragment
        val tab = lesson.childFragmentManager.fragments.filterIsInstance<AddHomeworkFragment>().first { it.isHomework }
        DiaryStand.waitFor { tab.viewModel.state.students.isNotEmpty() }
        return tab
    }

    @Test
    fun homeworkWrittenOnALessonColumnIsGivenToThePupils() {
        val first = stub.data.studentProfiles.all().single()
        stub.data.addStudent("Тимур", "Ахмедов", "Русланович", first.long("school_id")!!, first.long("class_unit_id"), first.getAsJsonArray("group_ids").map { it.asLong })
        val tab = openHomeworkTab()
        tab.requireView().findViewById<View>(R.id.tvAddHomework).performClick()
        // The text field is the labelled layout's own, and the form scrolls down to the pupils' list (it ran off the screen).
        assertSame(tab.binding.addHomework.tiHomeworkDesc, tab.binding.addHomework.homeworkDescLayout.editText)
        DiaryStand.pass(100)
        tab.requireView().findViewById<NestedScrollView>(R.id.addHomeworkScroll).run { scrollTo(0, getChildAt(0).height) }
        DiaryStand.pass(100)
        val ahmedov = tab.binding.addHomework.studentRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(ahmedov.getGlobalVisibleRect(Rect()))
        // Ахмедов unticked: the homework is given to Сидоров alone.
        assertEquals("Ахмедов Т.", ahmedov.findViewById<TextView>(R.id.tvStudentName).text.toString())
        ahmedov.findViewById<CheckBox>(R.id.checkBox).performClick()
        tab.binding.addHomework.tiHomeworkDesc.setText("Параграф 12, задачи 1-5")
        tab.binding.addHomework.btnSave.performClick()
        DiaryStand.waitFor { stub.data.homeworks.all().size > 1 }

        val given = stub.data.homeworks.all().last()
        val entry = stub.data.table("core/homework_entries").all().single { it.long("homework_id") == given.long("id") }
        assertEquals("Параграф 12, задачи 1-5", entry.str("description"))
        // Given on the lesson's day and, no other day picked, due then.
        val day = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(tab.lessonItem!!.date)
        assertEquals(listOf(day, day), listOf(given.str("date_assigned_on"), given.str("date_prepared_for")))
        assertEquals(listOf(first.long("id")),
            stub.data.studentHomeworks.all().filter { it.long("homework_entry_id") == entry.long("id") }.map { it.long("student_id") })
        // The saved form closes and the lesson's list shows the task; the journal opened again shows it too.
        assertTrue(DiaryStand.waitFor { !tab.binding.addHomework.root.isShown && taskText(tab) == "Параграф 12, задачи 1-5" })
        val again = openHomeworkTab(tab.requireActivity() as MainActivity)
        assertTrue(DiaryStand.waitFor { taskText(again) == "Параграф 12, задачи 1-5" })
        // "Изменить" changes its text: stored, and shown in the list.
        tapTasksButton(again, R.id.buttonEditHomeWork)
        again.binding.addHomework.tiHomeworkDesc.setText("Параграф 13")
        again.binding.addHomework.btnSave.performClick()
        assertTrue(DiaryStand.waitFor { taskText(again) == "Параграф 13" })
        assertEquals("Параграф 13", stub.data.table("core/homework_entries").get(entry.long("id")!!)!!.str("description"))
        assertEquals(2, stub.data.homeworks.all().size)
        // "Удалить", confirmed, removes the homework (its only task); the list shows none.
        tapTasksButton(again, R.id.buttonRemoveHomeWork)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(DiaryStand.waitFor { stub.data.homeworks.all().size == 1 && taskText(again) == null })
        // Its pupil's copy goes with it (the pupil's diary reads the copies).
        assertTrue(stub.data.studentHomeworks.all().none { it.long("homework_entry_id") == entry.long("id") })
    }

    /** An additional-education group's lesson (the list's last subject, after the two general ones): its homework is saved, listed, edited and removed with the pupil's copy. */
    @Test
    fun homeworkOfAnAdditionalEducationLesson() {
        val pupil = stub.data.studentProfiles.all().single()
        val group = stub.data.table("core/ae_groups").insert(obj("name" to "Робототехника",
            "teacher_ids" to listOf(DiaryStand.teacherProfile(stub)), "student_profile_ids" to listOf(pupil.long("id"))))
        stub.data.table("core/ae_schedule_items").insert(obj("ae_group_id" to group.long("id"),
            "date" to LocalDate.now().with(DayOfWeek.MONDAY).toString(), "begin_time" to "15:00", "end_time" to "15:45"))
        val tab = openHomeworkTab(subject = 2)
        tab.requireView().findViewById<View>(R.id.tvAddHomework).performClick()
        tab.binding.addHomework.tiHomeworkDesc.setText("Собрать модель")
        tab.binding.addHomework.btnSave.performClick()
        val homeworks = stub.data.table("core/ae_homeworks")
        val tasks = stub.data.table("core/ae_homework_entries")
        val copies = stub.data.table("core/ae_student_homeworks")
        // Saved, listed, and listed again on the lesson opened anew from the journal.
        assertTrue(DiaryStand.waitFor { !tab.binding.addHomework.root.isShown && taskText(tab) == "Собрать модель" })
        assertEquals(listOf(pupil.long("id")), copies.all().map { it.long("student_id") })
        val again = openHomeworkTab(tab.requireActivity() as MainActivity, 2)
        assertTrue(DiaryStand.waitFor { taskText(again) == "Собрать модель" })
        // "Изменить": the one homework's one task takes the new text, stored and listed.
        tapTasksButton(again, R.id.buttonEditHomeWork)
        again.binding.addHomework.tiHomeworkDesc.setText("Запрограммировать модель")
        again.binding.addHomework.btnSave.performClick()
        assertTrue(DiaryStand.waitFor { taskText(again) == "Запрограммировать модель" })
        assertEquals(1, homeworks.size)
        assertEquals(listOf("Запрограммировать модель"), tasks.all().map { it.str("description") })
        // "Удалить" removes the homework, its task and the pupil's copy.
        tapTasksButton(again, R.id.buttonRemoveHomeWork)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(DiaryStand.waitFor { homeworks.size == 0 && taskText(again) == null })
        assertEquals(listOf(0, 0), listOf(tasks.size, copies.size))
    }

    /** A homework the server holds with two tasks on an ae lesson: "Удалить" on the first removes it and its pupil's copy; the other stays stored and listed on the lesson opened anew. */
    @Test
    fun removingOneTaskOfATwoTaskHomework() {
        postTwoTaskAeHomework()
        val tab = openHomeworkTab(subject = 2)
        tapTasksButton(tab, R.id.buttonRemoveHomeWork)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val tasks = stub.data.table("core/ae_homework_entries")
        assertTrue(DiaryStand.waitFor { tasks.all().map { it.str("description") } == listOf("Запрограммировать модель") })
        assertEquals(listOf(tasks.all().single().long("id")), stub.data.table("core/ae_student_homeworks").all().map { it.long("ae_homework_entry_id") })
        val again = openHomeworkTab(tab.requireActivity() as MainActivity, 2)
        assertTrue(DiaryStand.waitFor { taskText(again) == "Запрограммировать модель" })
    }

    /** The same homework removed on the server meanwhile: "Удалить" on its first task cannot resend the other, so the error shows and both tasks stay listed. */
    @Test
    fun removingOneTaskFailsWhenTheHomeworkIsGoneFromTheServer() {
        postTwoTaskAeHomework()
        val tab = openHomeworkTab(subject = 2)
        val homeworks = stub.data.table("core/ae_homeworks")
        homeworks.delete(homeworks.all().single().long("id")!!)
        tapTasksButton(tab, R.id.buttonRemoveHomeWork)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        fun tasks() = tab.viewModel.state.data.filterIsInstance<TeacherHomeworkUIModel>().map { it.description }
        assertTrue(DiaryStand.waitFor { tab.viewModel.state.errorMessage != null || tasks() == listOf("Запрограммировать модель") })
        assertEquals(tab.getString(R.string.error_system_not_available_message), tab.viewModel.state.errorMessage)
        assertEquals(listOf("Собрать модель", "Запрограммировать модель"), tasks())
    }

    /** An ae group with the pupil, its Monday lesson, and a homework of two tasks for the pupil as the server stores a POST /core/api/ae_homeworks. */
    private fun postTwoTaskAeHomework() {
        val pupil = stub.data.studentProfiles.all().single().long("id")
        val group = stub.data.table("core/ae_groups").insert(obj("name" to "Робототехника",
            "teacher_ids" to listOf(DiaryStand.teacherProfile(stub)), "student_profile_ids" to listOf(pupil)))
        val day = LocalDate.now().with(DayOfWeek.MONDAY).toString()
        stub.data.table("core/ae_schedule_items").insert(obj("ae_group_id" to group.long("id"), "date" to day, "begin_time" to "15:00", "end_time" to "15:45"))
        val homework = obj("ae_group_id" to group.long("id"), "date_assigned_on" to day, "date_prepared_for" to day, "mark_required" to false,
            "ae_homework_entries" to listOf("Собрать модель", "Запрограммировать модель").map { obj("description" to it, "student_ids" to listOf(pupil)) })
        OkHttpClient().newCall(Request.Builder().url("${stub.url()}core/api/ae_homeworks")
            .post(homework.toString().toRequestBody("application/json".toMediaType())).build()).execute().close()
    }

    /** Taps the listed task's button [id] ("Изменить" or "Удалить") once the list shows it. */
    private fun tapTasksButton(tab: AddHomeworkFragment, id: Int) {
        DiaryStand.pass(1000)
        val list = tab.binding.homeworkRecyclerView.apply { scrollToPosition(2) }
        assertTrue(DiaryStand.waitFor { list.findViewById<View>(id) != null })
        list.findViewById<View>(id).performClick()
    }

    private fun taskText(tab: AddHomeworkFragment) =
        tab.binding.homeworkRecyclerView.apply { scrollToPosition(0) }.findViewById<TextView?>(R.id.tvTaskText)?.takeIf { it.isShown }?.text?.toString()

    /** The form counts the group's three pupils, all ticked, from its start (it read "Выбрано 0 из 0" until a tick); each row's box stands beside its pupil's name. */
    @Test
    fun theFormCountsTheGroupsPupilsFromItsStart() {
        val first = stub.data.studentProfiles.all().single()
        for (name in listOf("Белова", "Громов")) stub.data.addStudent("Анна", name, "Петровна", first.long("school_id")!!,
            first.long("class_unit_id"), first.getAsJsonArray("group_ids").map { it.asLong })
        val tab = openHomeworkTab()
        tab.requireView().findViewById<View>(R.id.tvAddHomework).performClick()
        val form = tab.binding.addHomework
        DiaryStand.waitFor { form.studentRecyclerView.findViewHolderForAdapterPosition(2) != null }
        DiaryStand.pass(100)

        assertEquals("Выбрано 3 из 3", form.tvStudentSelectCount.text.toString())
        assertTrue(form.checkBoxSelectAll.isChecked)
        val row = form.studentRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        val box = row.findViewById<CheckBox>(R.id.checkBox)
        val name = row.findViewById<TextView>(R.id.tvStudentName)
        assertEquals("" to "Белова А.", box.text.toString() to name.text.toString())
        assertTrue(name.left >= box.right && name.top >= box.top && name.bottom <= box.bottom)
        assertNull(row.findViewById(R.id.cbAllGroup))
    }

    @Test
    fun homeworkWithoutTextIsNotSent() {
        val tab = openHomeworkTab()
        tab.requireView().findViewById<View>(R.id.tvAddHomework).performClick()
        tab.binding.addHomework.btnSave.performClick()

        assertEquals(tab.getString(R.string.error_empty_field), tab.binding.addHomework.homeworkDescLayout.error.toString())
        Thread.sleep(500)
        DiaryStand.pass(0)
        assertEquals(1, stub.data.homeworks.all().size)
        // The lesson's toolbar back shows (it had no icon) and leads back to the journal.
        val activity = tab.requireActivity() as MainActivity
        val back = ArrayList<View>().also { tab.requireParentFragment().requireView().findViewById<View>(R.id.toolbar).findViewsWithText(it, "Назад", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single()
        assertTrue(back.isShown && back.width > 0)
        back.performClick()
        DiaryStand.pass(0)
        assertTrue(DiaryStand.shown(activity) is JournalFragment)
    }

    /** The comment tab offers "Добавить комментарий" alone on a lesson with no comment, and "Изменить" and "Удалить" alone once one is saved. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the tabs' titles are measured as drawn
    fun theCommentTabOffersTheAddOrTheEditAndRemove() {
        val lesson = openHomeworkTab().requireParentFragment()
        lesson.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem = 2
        DiaryStand.pass(100)
        // Each tab's title breaks only between words (the comment tab's read "КОММЕНТА / РИЙ").
        val tabs = lesson.requireView().findViewById<TabLayout>(R.id.tabLayout)
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.view.children.filterIsInstance<TextView>().single() }
        assertTrue(titles.map { it.layout.text }.toString(), titles.all { t -> (0 until t.layout.lineCount - 1).all { t.layout.text[t.layout.getLineEnd(it) - 1] == ' ' } })
        val tab = lesson.childFragmentManager.fragments.filterIsInstance<app.journal.comment.AddCommentFragment>().single()
        fun shown() = listOf(R.id.tvAddComment, R.id.buttonEdit, R.id.buttonRemove).map { tab.requireView().findViewById<View>(it).isShown }
        assertEquals(listOf(true, false, false), shown())
        tab.requireView().findViewById<View>(R.id.tvAddComment).performClick()
        tab.requireView().findViewById<TextView>(R.id.tiComment).text = "Работал у доски"
        tab.requireView().findViewById<View>(R.id.btnSave).performClick()
        assertTrue(DiaryStand.waitFor { tab.viewModel.state.lessonComment != null && stub.data.table("core/lesson_comments").size > 0 })
        DiaryStand.pass(100)
        assertEquals(listOf(false, true, true), shown())
    }
}
