/*
 * Extension functions on SchoolRepository that create or edit core and ec homeworks, edit and
 * delete ae homeworks, and add, update and delete homework entry comments, each through serverApi
 * with the auth cookie from userPreferences. Create, add, update and edit calls return the decoded
 * response body. Delete calls pass the raw response to toResult, which turns it into a success
 * flag plus, on failure, the server's message. execute() blocks the calling thread, so callers run
 * these off the main thread, and any exception, including one thrown inside toResult, ends in the
 * call's catch.
 */
package app.teacher.homework.add

import app.chat.data.SchoolRepository
import com.squareup.moshi.Moshi
import retrofit2.Response
import ru.talrilix.school.data.model.network.BasicResponse
import ru.talrilix.school.data.model.network.homework.AeHomework
import ru.talrilix.school.data.model.network.homework.EcHomework
import ru.talrilix.school.data.model.network.homework.Homework
import ru.talrilix.school.data.model.network.homework.HomeworkEntryComment
import ru.talrilix.school.data.model.network.homework.HomeworkEntryCommentRequest
import ru.talrilix.school.data.model.network.homework.HomeworkRequestBody
import timber.log.Timber

/*
 * The homework calls of the teacher's homework tab, on the SchoolApi endpoints of the same name
 * (core homeworks, ec_homeworks, ae_homeworks, homework_entry_comments). Like the repository's own
 * calls, a failure is logged and gives null (or false with the server's message).
 */

/** POST /core/api/homeworks/ */
internal fun SchoolRepository.addHomework(body: HomeworkRequestBody): Homework? = try {
    // Retrofit's body() is null for a non-2xx response, so a server rejection also gives null
    // here, but without reaching Timber.
    serverApi.createHomework(userPreferences.authCookie, body).execute().body()
} catch (t: Throwable) {
    Timber.e(t)
    null
}

/** PUT /core/api/homeworks/{id} */
internal fun SchoolRepository.editHomework(body: HomeworkRequestBody, homeworkId: Int): Homework? = try {
    serverApi.updateHomework(userPreferences.authCookie, homeworkId, body).execute().body()
} catch (t: Throwable) {
    Timber.e(t)
    null
}

/** POST /ec/api/ec_homeworks/ */
internal fun SchoolRepository.addECHomework(body: HomeworkRequestBody): EcHomework? = try {
    serverApi.createEcHomework(userPreferences.authCookie, body).execute().body()
} catch (t: Throwable) {
    Timber.e(t)
    null
}

/** PUT /ec/api/ec_homeworks/{id} */
internal fun SchoolRepository.editECHomework(body: HomeworkRequestBody, homeworkId: Int): EcHomework? = try {
    serverApi.updateEcHomework(userPreferences.authCookie, homeworkId, body).execute().body()
} catch (t: Throwable) {
    Timber.e(t)
    null
}

/** PUT /core/api/ae_homeworks/{id} */
internal fun SchoolRepository.editAeHomework(body: HomeworkRequestBody, homeworkId: Int): AeHomework? = try {
    // Unlike the core and ec calls, the ae endpoints also take the user's profileId, read from
    // userPreferences anew on each call.
    serverApi.updateAeHomework(userPreferences.authCookie, homeworkId, body, userPreferences.profileId).execute().body()
} catch (t: Throwable) {
    Timber.e(t)
    null
}

/** DELETE /core/api/ae_homeworks/{id} */
internal fun SchoolRepository.deleteHomeworkById(homeworkId: Int): Pair<Boolean, String?> = try {
    // Deletion returns a flag and message instead of a body, because toResult looks at the status
    // code rather than at a decoded object.
    toResult(serverApi.deleteAeHomework(userPreferences.authCookie, homeworkId, userPreferences.profileId).execute())
} catch (t: Throwable) {
    Timber.e(t)
    Pair(false, null)
}

/** POST /core/api/homework_entry_comments */
internal fun SchoolRepository.addHomeworkEntryComment(body: HomeworkEntryCommentRequest): HomeworkEntryComment? = try {
    serverApi.postHomeworkEntryComment(userPreferences.authCookie, body).execute().body()
} catch (t: Throwable) {
    Timber.e(t)
    null
}

/** PUT /core/api/homework_entry_comments/{id} */
internal fun SchoolRepository.updateHomeworkEntryComment(body: HomeworkEntryComment, commentId: Int): HomeworkEntryComment? = try {
    serverApi.updateHomeworkEntryComment(userPreferences.authCookie, body, commentId).execute().body()
} catch (t: Throwable) {
    Timber.e(t)
    null
}

/** DELETE /core/api/homework_entry_comments/{id} */
internal fun SchoolRepository.deleteHomeworkEntryComment(commentId: Int): Pair<Boolean, String?> = try {
    toResult(serverApi.deleteHomeworkEntryComment(userPreferences.authCookie, commentId).execute())
} catch (t: Throwable) {
    Timber.e(t)
    Pair(false, null)
}

/** Only 200 is a success; otherwise the server's message is read from the error body. */
private fun toResult(response: Response<*>): Pair<Boolean, String?> =
    if (response.code() == 200) {
        Pair(true, null)
    } else {
        // A new Moshi is built on each failure. A missing error body makes it parse an empty
        // string, and input Moshi can't read throws out to the caller's catch, which returns
        // (false, null). A parsed body with no message also gives (false, null).
        Pair(
            false,
            Moshi.Builder().build().adapter(BasicResponse::class.java)
                .fromJson(response.errorBody()?.string() ?: "")?.message
        )
    }
