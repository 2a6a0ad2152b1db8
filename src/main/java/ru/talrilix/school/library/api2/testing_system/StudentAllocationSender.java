/*
 * Sends the split of children across test variants to the testing system as one POST, on the
 * shared HttpRequests executor. createBody turns the Allocation into JSON, sendAllocation builds
 * the URL, posts and logs then rethrows every failure, and sendAllocationAsync runs that in the
 * background and routes the outcome to the listener.
 */
package ru.talrilix.school.library.api2.testing_system;

import app.session.init.AppComponentHolder;
import app.net.http.HttpRequests2;
import app.session3.Session;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.talrilix.school.library.api2.core.HttpException;
import ru.talrilix.school.library.api2.core.HttpRequests;
import ru.talrilix.school.library.api2.core.ListLoader;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.Allocation;
import ru.talrilix.school.library.model.AllocationVariant;
import ru.talrilix.school.library.model.Child;

public class StudentAllocationSender extends ListLoader
{
    public StudentAllocationSender(Session session)
    {
        super(session);
    }
    /**
     * Map keys are not sent, only each variant's getId. Example: {1: variant id 5 with user ids 10
     * and 11, 2: an empty variant} gives {"variants":[{"variant_id":5,"users":[10,11]}]}; when
     * every variant is empty the body is {"variants":[]}.
     */
    private String createBody(Allocation allocation) throws JSONException
    {
        JSONObject jsonObject = new JSONObject();
        JSONArray variantsJsonArray = new JSONArray();
        // The array is attached before it is filled; the object holds the same array instance, so
        // later puts still appear in toString.
        jsonObject.put("variants", variantsJsonArray);
        for (Map.Entry<Integer, AllocationVariant> variantsEntry : allocation.entrySet())
        {
            if (variantsEntry.getValue().isEmpty())
                continue;
            JSONObject variantJsonObject = new JSONObject();
            variantsJsonArray.put(variantJsonObject);
            variantJsonObject.put("variant_id", variantsEntry.getValue().getId());
            JSONArray childrenJsonArray = new JSONArray();
            variantJsonObject.put("users", childrenJsonArray);
            for (Child child : variantsEntry.getValue())
            {
                childrenJsonArray.put(child.contact.getUserId());
            }
        }
        return jsonObject.toString();
    }

    private void sendAllocation(int queueId, Allocation allocation) throws IOException, JSONException, HttpException
    {
        String apiBase = AppComponentHolder.sessionComponent().getPlayerComponent().getApi().getTestingSystemBaseUrl();
        // queueId 42 yields <testing system base>/api/variants/42.
        String url = apiBase + "/api/variants/" + queueId;
        String bodyText;
        try
        {
            bodyText = createBody(allocation);
        }
        catch (JSONException e)
        {
            Tags.w("Ошибка при формировании json для отправки распределения учеников по вариантам в тестирующую систему", e, "TESTING_SYSTEM");
            throw e;
        }

        try
        {
            // The response body is ignored; success means only that no exception was thrown.
            sendPostString(url, bodyText, HttpRequests2.INSTANCE.buildHeaders(session.getAuthToken()));
        }
        catch (IOException e)
        {
            Tags.w("Ошибка при отправке распределения учеников по вариантам в тестирующую систему", e, "TESTING_SYSTEM");
            throw e;
        }
        catch (HttpException e)
        {
            Tags.w("Ошибка http " + e.getResponseCode() + "при отправке распределения учеников по вариантам в тестирующую систему", e, "TESTING_SYSTEM");
            throw e;
        }
    }


    /**
     * The listener is called on the executor thread, never on the caller's: onComplete(null, null)
     * on success, onError for JSON and IO failures, onHttpError for HTTP failures.
     */
    public void sendAllocationAsync(int queueId, Allocation allocation, LoadingListener<Object> listener)
    {
        HttpRequests.executor.execute(() ->
        {
            try
            {
                sendAllocation(queueId, allocation);
                listener.onComplete(null, null);
            }

            catch (JSONException e)
            {
                listener.onError(e);
            }
            catch (IOException e)
            {
                listener.onError(e);
            }
            catch (HttpException e)
            {
                // When the exception has no message, the "message" field of the JSON error body is
                // used, so {"message":"Queue closed"} yields onHttpError(code, "Queue closed"). If
                // that body cannot be parsed, a warning is logged and message stays null.
                String message = e.getMessage();
                if (message == null)
                {
                    try
                    {
                        message = new JSONObject(e.getData()).getString("message");
                    }
                    catch (JSONException ex)
                    {
                        Tags.w("Не удалось спарсить сообщение из HttpException", "HttpRequests");
                    }
                }
                listener.onHttpError(e.getResponseCode(), message);
            }
        });

    }


}
