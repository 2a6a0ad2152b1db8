/*
 * Fetches every pupil's answer status for one test variant and flattens the nested response into a
 * single map. Gson, with a custom adapter for QuestionStatus, parses the variants → tasks →
 * answers tree, and each answer becomes one entry. loadAnswersStatuses runs synchronously on the
 * calling thread, while getTestAnswersStatusesAsync moves it onto the shared executor.
 */
package ru.talrilix.school.library.api2.testing_system;

import org.apache.commons.lang3.tuple.ImmutableTriple;
import org.apache.commons.lang3.tuple.Triple;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.auth.session.CommonUtilsKt;
import app.session3.Session;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import ru.talrilix.school.library.api2.core.HttpRequests;
import ru.talrilix.school.library.api2.core.ListLoader;
import ru.talrilix.school.library.api2.testing_system.entity.Answer;
import ru.talrilix.school.library.api2.testing_system.entity.AnswersResponse;
import ru.talrilix.school.library.api2.testing_system.entity.Task;
import ru.talrilix.school.library.api2.testing_system.entity.TasksItem;
import ru.talrilix.school.library.api2.testing_system.entity.VariantsItem;
import ru.talrilix.school.library.api2.testing_system.entity.adapter.QuestionStatusTypeAdapter;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.QuestionStatus;

/**
 * Results are keyed by the triple (variant id, task id, user id) built with the ImmutableTriple
 * class.
 */
public class TestingSystemPupilsAnswersStatusesLoader extends ListLoader<Map<Triple<Integer,Integer,Integer>, QuestionStatus>>
{
    /**
     * Built once per loader so every parse decodes QuestionStatus through
     * QuestionStatusTypeAdapter.
     */
    private final Gson gson;
    public TestingSystemPupilsAnswersStatusesLoader(Session session)
    {
        super(session);
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(QuestionStatus.class, new QuestionStatusTypeAdapter());
        gson = gsonBuilder.create();
    }

    /**
     * The listener gets either onItemLoaded with the whole map or onError, never both.
     */
    public void loadAnswersStatuses(int variantId, SingleEntityLoadingListener listener)
    {
        String url = CommonUtilsKt.getApiBaseUrl() + "/api/variants/" + variantId + "/answers";

        try
        {
            String response = loadJson(url);
            AnswersResponse answersResponse = gson.fromJson(response, AnswersResponse.class);
            // Gson returns null for an empty body, which is treated here as a malformed response.
            if (answersResponse == null)
                throw new JSONException("Incorrect response");

            Map<Triple<Integer,Integer,Integer>, QuestionStatus> statusesMap = new HashMap<>();

            for (VariantsItem variant : answersResponse.getVariants())
            {
                int tempVariantId = variant.getVariantId();
                for (TasksItem taskItem : variant.getTasks())
                {
                    Task task = taskItem.getTask();
                    // A single task without its task object aborts the whole load, so no partial
                    // map is delivered.
                    if (task == null)
                        throw new JSONException("Incorrect response");
                    for (Answer answer : taskItem.getAnswer())
                    {
                        // Example key: variant 3, task 12, user 501. If the same triple appears
                        // twice, the later answer's status replaces the earlier one.
                        statusesMap.put(new ImmutableTriple<>(tempVariantId, task.getId(), answer.getUserId()), answer.getAnswerStatus());
                    }
                }
            }
            listener.onItemLoaded(statusesMap);
        }
        catch (Exception e)
        {
            handleException(variantId, e, listener);
        }
    }

    /**
     * Logs with the variant id, then forwards the same exception object to the listener.
     */
    private static void handleException(int variantId, Exception exception, SingleEntityLoadingListener listener)
    {
        Tags.w("Ошибка при загрузке статусов ответа учеников на вопросы теста: " + variantId, exception, "HttpRequests", "TESTING_SYSTEM");
        listener.onError(exception);
    }


    public void getTestAnswersStatusesAsync(int variantId, SingleEntityLoadingListener<Map<Triple<Integer,Integer,Integer>, QuestionStatus>> listener)
    {
        HttpRequests.executor.execute(() -> loadAnswersStatuses(variantId, listener));
    }
}
