/*
 * Builds a POST carrying one answer to a test question, for the submission queue.
 * sendTestAnswerAsync packs the parameters as [answersId, questionNumber, answer text], and
 * getUrl, getBody and getMeta read those same positions back, so they must stay in step.
 */
package ru.talrilix.school.library.api2.testing_system;

import app.auth.session.CommonUtilsKt;
import app.net.http.HttpRequests2;
import app.session3.Session;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.talrilix.school.library.api2.SimpleQueueSubmitter;
import ru.talrilix.school.library.api2.queue.Request;
import ru.talrilix.school.library.api2.queue.TaskType;

public class TestAnswerSender extends SimpleQueueSubmitter
{
    public TestAnswerSender(Session session)
    {
        super(session);
    }

    @Override
    public void putHeaders(Object[] parameters, Map<String, String> headers)
    {
        headers.putAll(HttpRequests2.INSTANCE.buildHeaders(session.getAuthToken()));
    }

    @Override
    public Serializable getMeta(Object[] parameters)
    {
        // The meta is the zero-based question number, as passed in.
        int questionNumber = (int) parameters[1];
        return questionNumber;
    }



    @Override
    public String getUrl(Object[] parameters)
    {
        int answersId = (int) parameters[0];
        // The path uses a one-based task number: answersId 7 and question 0 give
        // .../api/answer/7/1.
        int taskNumber = (int) parameters[1] + 1;
        return CommonUtilsKt.getApiBaseUrl() + "/api/answer/" + answersId + "/" + taskNumber;
    }

    @Override
    public String getBody(Object[] parameters)
    {
        // A null answer becomes {"answer":null}. Text that parses as a JSON object is embedded as
        // an object, so "{\"a\":1}" gives {"answer":{"a":1}}. Any other text, such as "42" or
        // "[1]", is sent as a plain string.
        String answer = (String) parameters[2];
        JSONObject jsonObject = new JSONObject();
        try
        {
            if (answer == null)
            {
                jsonObject.put("answer", JSONObject.NULL);
            }
            else
            {
                try
                {
                    jsonObject.put("answer", new JSONObject(answer));
                }
                catch (JSONException e)
                {
                    jsonObject.put("answer", answer);
                }
            }
        }
        catch (JSONException e)
        {
            // put throws only for a null key or a non-finite number, neither of which occurs here
            throw new IllegalStateException(e);
        }

        return jsonObject.toString();
    }

    @Override
    public Request.HttpMethod getHttpMethod(Object[] parameters)
    {
        return Request.HttpMethod.POST;
    }

    @Override
    public TaskType getTaskType()
    {
        return TaskType.TESTING_SYSTEM_SEND_TEST_ANSWER;
    }

    public void sendTestAnswerAsync(int queueId, int answersId, int questionNumber, String answerText)
    {
        addToQueue(queueId, new Object[]{answersId, questionNumber, answerText});
    }
}
