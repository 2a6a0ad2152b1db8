/*
 * Queues a PUT that sets a variant's status to stop. stopTestAsync stores [variantId] in the
 * queue, and getRequest later turns that array into a Request carrying the fixed body
 * {"status":"stop"} and the stop-test task type.
 */
package ru.talrilix.school.library.api2.testing_system;

import app.auth.session.CommonUtilsKt;
import app.net.http.HttpRequests2;
import app.session3.Session;

import java.util.Map;

import ru.talrilix.school.library.api2.core.QueueSubmitter;
import ru.talrilix.school.library.api2.queue.Request;
import ru.talrilix.school.library.api2.queue.TaskType;

public class TestingSystemStopTestSender extends QueueSubmitter
{
    public TestingSystemStopTestSender(Session session)
    {
        super(session);
    }

    @Override
    public Request getRequest(int queueId, Object[] data)
    {
        // data[0] holds the variantId given to stopTestAsync, so 42 targets <api
        // base>/api/variants/42.
        int testId = (int) data[0];
        String url = CommonUtilsKt.getApiBaseUrl() + "/api/variants/" + testId;
        Map<String, String> headers = HttpRequests2.INSTANCE.buildHeaders(session.getAuthToken());
        String body = "{\"status\": \"stop\"}";
        return new Request(url, body, headers, Request.HttpMethod.PUT, TaskType.TESTING_SYSTEM_SEND_STOP_TEST, null);
    }

    @Override
    public TaskType getTaskType()
    {
        return TaskType.TESTING_SYSTEM_SEND_STOP_TEST;
    }
    public void stopTestAsync(int queueId, int variantId)
    {
        addToQueue(queueId, new Object[]{variantId});
    }


}
