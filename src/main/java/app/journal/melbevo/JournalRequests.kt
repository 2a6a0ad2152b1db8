package app.journal.melbevo

import app.chat.data.SchoolRepository
import com.squareup.moshi.Moshi
import retrofit2.Call
import retrofit2.Response
import ru.talrilix.school.data.model.network.journal.AddFinalMarkItem
import ru.talrilix.school.data.model.network.marks.FinalMark
import ru.talrilix.school.data.model.network.BasicResponse
import ru.talrilix.school.data.model.network.lesson.TeacherProfile
import timber.log.Timber

/*
 * Journal calls on the SchoolApi endpoints they name. Like the repository's own calls, a failure
 * is logged and gives false (or null).
 */

/** DELETE /core/api/marks/{mark_id} */
internal fun SchoolRepository.deleteMark(markId: Int): Pair<Boolean, String?> = try {
    toResult(serverApi.deleteMark(userPreferences.authCookie, markId).execute())
} catch (t: Throwable) {
    Timber.e(t)
    Pair(false, null)
}

/** DELETE /ec/api/ec_marks/{mark_id} */
internal fun SchoolRepository.deleteEcMark(markId: Int): Pair<Boolean, String?> = try {
    toResult(serverApi.deleteEcMark(userPreferences.authCookie, markId).execute())
} catch (t: Throwable) {
    Timber.e(t)
    Pair(false, null)
}

/** Teachers whose name matches the query (GET /core/api/teacher_profiles). */
internal fun SchoolRepository.searchTeacherPlans(searchQuery: String): List<TeacherProfile>? = try {
    serverApi.getTeacherProfilesByName(userPreferences.authCookie, searchQuery, null, null, null).execute().body()
} catch (t: Throwable) {
    Timber.e(t)
    null
}

/** Only 200 is a success; otherwise the server's message is read from the error body. */
private fun toResult(response: Response<*>): Pair<Boolean, String?> =
    if (response.code() == 200) {
        Pair(true, null)
    } else {
        Pair(
            false,
            Moshi.Builder().build().adapter(BasicResponse::class.java)
                .fromJson(response.errorBody()?.string() ?: "")?.message
        )
    }

/** PUT /core/api/ae_final_marks/{mark_id} */
internal fun SchoolRepository.editFinalMarkUsingObjectId(finalMarkId: Int, body: AddFinalMarkItem): Call<FinalMark?> =
    serverApi.updateAeFinalMark(userPreferences.authCookie, finalMarkId, body)

/** POST /core/api/ae_final_marks */
internal fun SchoolRepository.addFinalMarkUsingObjectId(body: AddFinalMarkItem): Call<FinalMark?> =
    serverApi.postAeFinalMark(userPreferences.authCookie, body)

/** PUT /core/api/final_marks/{mark_id} */
internal fun SchoolRepository.editSchoolFinalMarkUsingObjectId(finalMarkId: Int, body: AddFinalMarkItem): Call<FinalMark?> =
    serverApi.updateFinalMark(userPreferences.authCookie, finalMarkId, body)

/** POST /core/api/final_marks */
internal fun SchoolRepository.sendSchoolFinalMark(body: AddFinalMarkItem): Call<FinalMark?> =
    serverApi.postFinalMark(userPreferences.authCookie, body)
