/*
 * Runnable that sends one Request through the inherited HttpRequests send methods and reports the
 * outcome through TaskCallbacks. Every report carries the token the task was created with, so the
 * queue can ignore reports from an earlier session. run first adds the session headers, then asks
 * the task type whether the request may run, dispatches by HTTP method, parses the response as
 * JSON and passes it to the task type's parser.
 */
package ru.talrilix.school.library.api2.queue;

import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ru.talrilix.school.library.api2.core.HttpException;
import ru.talrilix.school.library.api2.core.HttpRequests;
import ru.talrilix.school.library.api2.util.Tags;

public class Task extends HttpRequests implements Runnable {


    private Request request;
    private Request.TaskCallbacks callbacks;
    private String authToken;
    private int profileId;


    public Task(Request request, Request.TaskCallbacks callbacks, String authToken, int profileId) {
        this.request = request;
        this.callbacks = callbacks;
        this.authToken = authToken;
        this.profileId = profileId;
    }

    @Override
    public void run() {
        String responseString = null;
        try {
            if (authToken != null) {
                // The headers are written into the request's own map, so they stay there and are
                // included when the queue is saved. toString masks the token.
                request.properties.put("Auth-Token", authToken);
            }
            // A profileId of 0 or less sends no Profile-Id header.
            if (profileId > 0) {
                request.properties.put("Profile-Id", String.valueOf(profileId));
            }
            // A refusal goes through the failure callback, so the request's retry policy applies
            // as it would for any other error.
            if (!request.taskType.canExecuteRequest(request)) {
                Log.w("Task", "TaskType.canExecuteRequest returns false");
                callbacks.onRequestFailed(request, authToken, new Exception("TaskType.canExecuteRequest returns false"));
                return;
            }
            switch (request.httpMethod) {
                case PUT:
                    responseString = sendPutString(request.url, request.getBody(), request.properties);
                    break;
                case POST:
                    responseString = sendPostString(request.url, request.getBody(), request.properties);
                    break;
                case DELETE:
                    responseString = sendDeleteString(request.url, request.properties);
                    break;
            }


            JSONObject jsonResponse = null;

            // A response that does not parse as a JSON object is logged, and parseResponse then
            // receives null.
            try {
                jsonResponse = new JSONObject(responseString);
            } catch (JSONException e) {
                Tags.w("Failed to convert response to json: " + responseString, "REQUEST_QUEUE");
            }
            Object parsedResponse = request.taskType.parseResponse(jsonResponse);
            callbacks.onRequestAccomplishedSuccessfully(request, parsedResponse, authToken);

        } catch (IOException e) {
            Log.w("HttpRequests", String.format("send request [%s]", request), e);
            callbacks.onRequestFailed(request, authToken, e);
        } catch (HttpException e) {
            Log.w("HttpRequests", String.format("send request [%s] error code [%d] message [%s]", request, e.getResponseCode(), e.getData()), e);
            callbacks.onRequestFailed(request, authToken, e);
        } catch (Exception e) {
            Log.w("Task", String.format("send request [%s]", request), e);
            callbacks.onRequestFailed(request, authToken, e);
        }
    }


}
