/*
 * Each constant describes one kind of queued request: how its JSON response becomes a result,
 * whether it may be enqueued, whether two requests count as opposite, and which retry policy it
 * uses. The shared final canRetryOnError decides retries from the exception: a 404, or an HTTP
 * error body whose numeric "code" is 9, stops retrying, and every other case allows it.
 */
package ru.talrilix.school.library.api2.queue;

import org.json.JSONException;
import org.json.JSONObject;

import ru.talrilix.school.library.api2.core.HttpException;

public enum TaskType
{

    /**
     * Result is the response's "id", or 0 when data is null; optInt also gives 0 when "id" is
     * absent.
     */
    SEND_BOOKMARK
    {
        @Override
        public Object parseResponse(JSONObject data)
        {
            return data == null ? 0 : data.optInt("id");
        }

        @Override
        public boolean canBeEnqueued()
        {
            return true;
        }

        // All three constants return false here, so no pair of these requests is ever reported as
        // opposite.
        @Override
        public boolean isOpposite(String methodSpecifier1, String method1, String methodSpecifier2, String method2)
        {
            return false;
        }

        @Override
        public RetryPolicy getRetryPolicy()
        {
            return RetryPolicy.NO_RETRY;
        }

    },
    /**
     * Enqueueable, ignores the response body, and uses RETRY_10_TIMES, unlike the other two
     * constants, which use NO_RETRY.
     */
    TESTING_SYSTEM_SEND_STOP_TEST
    {
        @Override
        public boolean canBeEnqueued()
        {
            return true;
        }

        @Override
        public Object parseResponse(JSONObject data)
        {
            return null;
        }

        @Override
        public boolean isOpposite(String methodSpecifier1, String method1, String methodSpecifier2, String method2)
        {
            return false;
        }

        @Override
        public RetryPolicy getRetryPolicy()
        {
            return RetryPolicy.RETRY_10_TIMES;
        }
    },
    /**
     * The only constant that returns false from canBeEnqueued.
     */
    TESTING_SYSTEM_SEND_TEST_ANSWER
    {
        @Override
        public Object parseResponse(JSONObject data)
        {
            return null;
        }

        @Override
        public boolean canBeEnqueued()
        {
            return false;
        }


        @Override
        public boolean isOpposite(String methodSpecifier1, String method1, String methodSpecifier2, String method2)
        {
            return false;
        }

        @Override
        public RetryPolicy getRetryPolicy()
        {
            return RetryPolicy.NO_RETRY;
        }
    };

    private static final int ERROR_CODE_VALIDATION_ERROR = 9;
    public abstract Object parseResponse(JSONObject data);
    /**
     * No constant overrides this, so it returns true for every request.
     */
    public boolean canExecuteRequest(Request request)
    {
        return true;
    }
    public abstract boolean canBeEnqueued();
    public abstract boolean isOpposite(String methodSpecifier1, String method1, String methodSpecifier2, String method2);

    public abstract RetryPolicy getRetryPolicy();

    /**
     * data must be non-null. getInt throws when "code" is missing or not numeric, which leaves ret
     * true: {"code":9} gives false, {"code":3} and {"message":"x"} give true.
     */
    private boolean canRetryOnErrorInternal(JSONObject data)
    {
        boolean ret = true;
        try
        {
            ret = data.getInt("code") != ERROR_CODE_VALIDATION_ERROR;
        }
        catch (JSONException e)
        {
            // no numeric error code: retrying stays allowed
        }
        return ret;
    }

    /**
     * Non-HTTP exceptions always allow a retry; for HttpException a 404 blocks it before the body
     * is read, and otherwise the body decides.
     */
    public final boolean canRetryOnError(Exception ex)
    {
        if (ex instanceof HttpException)
        {
            HttpException he = (HttpException) ex;
            if (he.getResponseCode() == 404)
            {
                return false;
            }
            try
            {
                // A body that is not a JSON object throws here and falls through to return true.
                JSONObject data = new JSONObject(he.getData());
                return canRetryOnErrorInternal(data);
            }
            catch (JSONException e)
            {
                // error body is not JSON: retrying stays allowed
            }

        }
        return true;
    }

    public enum RetryPolicy
    {
        NO_RETRY,
        RETRY_10_TIMES,
        RETRY_FOREVER_10_TIMES_1_HOUR_INTERVAL
    }


}
