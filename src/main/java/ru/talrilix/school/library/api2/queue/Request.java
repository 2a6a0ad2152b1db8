/*
 * Holds one queued HTTP call: URL, body, headers, optional files, method, task type and caller
 * meta that is handed back with the result. RequestQueue persists these objects with Java
 * serialization. Retry count, send time and status are transient, so after loading, the queue
 * restores status from defaultStatus and resets retries to MAX_RETRIES. isOpposite lets a newly
 * added request cancel a matching queued request of the same task type.
 */
package ru.talrilix.school.library.api2.queue;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Request implements Serializable {

    public enum HttpMethod {
        POST, DELETE, PUT
    }

    /**
     * Number of extra attempts allowed after the first failure before RequestQueue gives up or
     * postpones.
     */
    public static final int MAX_RETRIES = 10;

    private static final long serialVersionUID = 2L;
    public final String url;
    public String body;
    public final File[] files;
    /**
     * The constructor copies the caller's headers into this map, so later changes to the caller's
     * map have no effect. Task adds Auth-Token and Profile-Id here. A null map, or a null key or
     * value in it, makes putAll throw NullPointerException, because ConcurrentHashMap accepts no
     * nulls.
     */
    public final Map<String, String> properties = new ConcurrentHashMap<String, String>();
    public final Serializable meta; //extra info handed back with the task result
    public final TaskType taskType;

    public final HttpMethod httpMethod;

    public transient int retriesLeft = MAX_RETRIES;
    /**
     * Time in epoch milliseconds at which a POSTPONED request becomes due. TaskSubmitter sets it
     * back to 0 when it submits the request.
     */
    public transient long sendAt;
    public transient RequestStatus status;

    public enum RequestStatus {
        PENDING,
        EXECUTING,
        POSTPONED,

    }

    /**
     * Not transient, so it is written with the request and is used to restore the lost status
     * after loading.
     */
    public RequestStatus defaultStatus = RequestStatus.PENDING;

    public Request(String url, String body, Map<String, String> properties, HttpMethod httpMethod, TaskType taskType, Serializable meta) {
        this(url, body, properties, httpMethod, taskType, meta, null);
    }

    /**
     * files may be null; the six-argument constructor always passes null.
     */
    public Request(String url, String body, Map<String, String> properties, HttpMethod httpMethod, TaskType taskType, Serializable meta, File[] files) {
        this.url = url;
        this.body = body;
        this.properties.putAll(properties);
        this.httpMethod = httpMethod;
        this.taskType = taskType;
        this.meta = meta;
        this.files = files;
    }


    public String getBody() {
        return body;
    }


    public Map<String, String> getProperties() {
        return properties;
    }

    public String getUrl() {
        return url;
    }


    @Override
    public String toString() {
        // the auth token header must not end up in logs
        Map<String, String> loggedProperties = new HashMap<String, String>(properties);
        // Masking a copy keeps the real token in properties for sending.
        if (loggedProperties.containsKey("Auth-Token")) {
            loggedProperties.put("Auth-Token", "***");
        }
        return new StringBuilder("Request [url=").append(url).append(", body=").append(body).append(", properties=").append(loggedProperties).append(", taskType=").append(taskType).append(", meta=").append(meta).append("]").toString();
    }

    public interface TaskCallbacks {
        void onRequestAccomplishedSuccessfully(Request request, Object parsedResponse, String authToken);

        void onRequestFailed(Request request, String authToken, Exception ex);
    }


    /**
     * Both requests must share the same TaskType instance before the type compares their URLs and
     * bodies.
     */
    public boolean isOpposite(Request otherRequest) {
        return taskType == otherRequest.taskType && taskType.isOpposite(url, otherRequest.url, body, otherRequest.body);
    }
}
