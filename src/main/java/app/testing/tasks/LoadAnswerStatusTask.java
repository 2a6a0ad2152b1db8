/*
 * Fetches one pupil's answer status for a question in a test variant and reports it to a
 * single-entity listener. This runs synchronously on whatever thread calls run. The loader fetches
 * JSON text, the answer_status field is converted to a QuestionStatus, and the listener receives
 * either onItemLoaded on success or onError on any exception.
 */
package app.testing.tasks;

import app.auth.session.CommonUtilsKt;

import base.app.util.common.CommonUtils;

import org.json.JSONObject;

import ru.talrilix.school.library.api2.core.ListLoader;
import ru.talrilix.school.library.api2.testing_system.TestingSystemPupilAnswerStatusLoader;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.QuestionStatus;

public final class LoadAnswerStatusTask implements Runnable {
    public final TestingSystemPupilAnswerStatusLoader loader;
    public final int pupilId;
    public final ListLoader.SingleEntityLoadingListener<QuestionStatus> listener;
    public final int questionId;
    public final int variantId;

    public LoadAnswerStatusTask(TestingSystemPupilAnswerStatusLoader loader, int variantId, int questionId, int pupilId, ListLoader.SingleEntityLoadingListener<QuestionStatus> listener) {
        this.loader = loader;
        this.variantId = variantId;
        this.questionId = questionId;
        this.pupilId = pupilId;
        this.listener = listener;
    }

    @Override
    public final void run() {
        TestingSystemPupilAnswerStatusLoader loader = this.loader;
        int variantId = this.variantId;
        int questionId = this.questionId;
        int pupilId = this.pupilId;
        ListLoader.SingleEntityLoadingListener<QuestionStatus> singleEntityLoadingListener = this.listener;
        QuestionStatus status = null;
        String msg = "HttpRequests";

        try {
            // The path is appended to the API base URL, so variant 5, question 12 and pupil 40
            // give /api/variant/5/answer/12/user/40.
            String strUrl = String.valueOf(CommonUtilsKt.getApiBaseUrl()) + "/api/variant/" + variantId + "/answer/" + questionId + "/user/" + pupilId;
            String jSONString = loader.loadJson(strUrl);
            status = QuestionStatus.fromString(new JSONObject(jSONString).optString("answer_status"));
        } 
        catch (Exception exc) {
           
            // Any failure in building the URL, loading or parsing is logged with the pupil and
            // question ids and passed to onError. run then returns without calling onItemLoaded.
            Tags.w(CommonUtils.concatTwoInts("Ошибка при отправке запроса на получение ответа ученика ", pupilId,
            " на вопрос ", questionId), exc, msg, "TESTING_SYSTEM");
        
            singleEntityLoadingListener.onError(exc);
            return;
        }
        singleEntityLoadingListener.onItemLoaded(status);
    }
}
