/*
 * Singleton that keeps write requests for the current profile in memory and in a per-profile file,
 * and runs them on a ten-thread pool. init must supply the folder, network check and callbacks.
 * onLogin then loads that profile's file and starts a TaskSubmitter every eight seconds.
 * addRequestAsync either cancels an opposite queued request, starts the request at once, or queues
 * it as PENDING when offline. Each Task reports back through TaskCallbacks, where the retry policy
 * decides whether to retry, postpone for an hour, or drop the request and notify the caller.
 * Reports carrying a token other than the current one are ignored.
 */
package ru.talrilix.school.library.api2.queue;

import android.text.TextUtils;
import android.util.Log;

import app.session3.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ru.talrilix.school.library.api2.core.HttpException;

public class RequestQueue implements Request.TaskCallbacks {

    public static final String TAG = "REQUEST_QUEUE";
    private static final String CACHE_FILENAME_PREFIX = "post_request_queue_";
    /**
     * 60 × 60 × 1000 = 3,600,000 ms, used as the postponement delay.
     */
    private static final int HOUR_IN_MILLIS = 60 * 60 * 1000;
    private static final int THREAD_COUNT = 10;
    private static final int UPDATE_INTERVAL = 8000;
    private static final RequestQueue instance = new RequestQueue();
    public NetworkAware networkAware;
    public String authToken; //null while logged out
    public final Queue<Request> requests;
    public final ThreadPoolExecutor executor;
    public int profileId;
    private RequestQueueCallbacks callbacks;
    private final ScheduledExecutorService timer;
    private ScheduledFuture<?> taskSubmitterFuture;
    private TaskSubmitter taskSubmitter;
    private File serializationFolder;

    private RequestQueue() {
        requests = new ConcurrentLinkedQueue<Request>();
        // Core and maximum size are both 10 and the work queue is unbounded, so extra tasks wait
        // instead of being rejected. Core thread timeout lets idle threads exit after 10 s.
        executor = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT, 10l, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        // Because this scheduler has a single thread, submitter passes never run at the same time,
        // even briefly after a restart.
        timer = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * The in-memory queue is cleared first, so a missing file leaves it empty, and an unreadable
     * file is logged and also leaves it empty. Deserialization leaves the transient fields at null
     * and 0. A null status is neither PENDING nor POSTPONED, so without the reset loop a loaded
     * request would never be sent again.
     */
    private void deserializeQueue() {
        List<Request> cachedRequests = null;
        File file = getSerializationFile();
        this.requests.clear();
        if (file.exists()) {
            ObjectInputStream is = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                is = new ObjectInputStream(fis);
                cachedRequests = (List<Request>) is.readObject();
                for (Request request : cachedRequests) {
                    request.status = request.defaultStatus;
                    request.retriesLeft = Request.MAX_RETRIES;
                }
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
                cachedRequests = new ArrayList<Request>();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            requests.addAll(cachedRequests);
        }
    }

    /**
     * Only PENDING or POSTPONED requests can be cancelled; an EXECUTING request is already in
     * flight. The first match is returned.
     */
    private Request findOppositeRequest(Request request) {
        synchronized (requests) {
            for (Request queuedRequest : requests) {
                if (queuedRequest.status == Request.RequestStatus.PENDING || queuedRequest.status == Request.RequestStatus.POSTPONED) {
                    if (queuedRequest.isOpposite(request)) {
                        return queuedRequest;
                    }
                }
            }
            return null;
        }
    }

    public static RequestQueue getInstance() {
        return instance;
    }

    private File getSerializationFile() {
        // For example, profileId 42 gives the file "post_request_queue_42" in the folder set by
        // init.
        return new File(serializationFolder, new StringBuilder(CACHE_FILENAME_PREFIX).append(profileId).toString());
    }

    public static void init(File serializationFolder, NetworkAware networkAware, RequestQueueCallbacks callbacks) {
        instance.serializationFolder = serializationFolder;
        instance.networkAware = networkAware;
        instance.callbacks = callbacks;
    }

    private static void logDebug(String message) {
        Log.d(TAG, message);
    }

    private void launchTaskSubmitter() {
        taskSubmitter = new TaskSubmitter(this);
        // The first pass runs immediately, with delay 0, and then every 8000 ms.
        taskSubmitterFuture = timer.scheduleAtFixedRate(taskSubmitter, 0, UPDATE_INTERVAL, TimeUnit.MILLISECONDS);
    }

    private boolean matchesCurrentSession(String authToken) {
        // TextUtils.equals treats two nulls as equal, so a task started while logged out still
        // matches while the user remains logged out.
        return TextUtils.equals(authToken, this.authToken);
    }

    /**
     * The file is rewritten only when the request was actually in the queue.
     */
    private void removeRequestAndSave(Request request) {
        if (requests.remove(request)) {
            saveQueue();

        }
    }

    /**
     * Writes a snapshot list of the whole queue, overwriting the profile's file. Write failures
     * are only logged.
     */
    private void saveQueueInternal() {
        synchronized (requests) {
            ObjectOutputStream os = null;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(getSerializationFile());
                os = new ObjectOutputStream(fos);
                ArrayList<Request> list = new ArrayList<Request>(requests);
                os.writeObject(list);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    private void stopTaskSubmitter() {
        if (taskSubmitterFuture != null && !taskSubmitterFuture.isCancelled()) {
            // cancel(false) lets a pass that is already running finish.
            taskSubmitterFuture.cancel(false);
        }

        taskSubmitterFuture = null;
        taskSubmitter = null;
    }

    /**
     * When offline and the task type cannot be queued, FAIL is reported at once on the caller's
     * thread with a null parse result. Otherwise the work runs on the executor. If an opposite
     * request is found, the two cancel out: the queued one is removed and the new one is dropped
     * without being sent. When online, the request is marked EXECUTING before it is stored, so the
     * submitter does not send it again. NO_RETRY requests are never stored, only run.
     */
    public void addRequestAsync(Request request) {
        final boolean networkExists = networkAware.isNetworkAvailable();
        if (!networkExists && !request.taskType.canBeEnqueued()) {
            callbacks.onTaskResult(new TaskResult(request.taskType, TaskResult.Result.FAIL, request.meta), null);//quick notify
            return;//don't place to queue
        } else {
            executor.execute(() -> {
                Request oppositeRequest = findOppositeRequest(request);
                if (oppositeRequest != null) {
                    logDebug(new StringBuilder("Removing request ").append(oppositeRequest).append(" which is opposite to newly added ").append(request).toString());
                    removeRequestAndSave(oppositeRequest);
                } else {
                    if (networkExists) {
                        request.status = Request.RequestStatus.EXECUTING;
                        if (request.taskType.getRetryPolicy() != TaskType.RetryPolicy.NO_RETRY) {
                            requests.add(request);
                            saveQueue();
                        }
                        executor.execute(new Task(request, RequestQueue.this, authToken, profileId));
                    } else {
                        request.status = Request.RequestStatus.PENDING;
                        requests.add(request);
                        saveQueue();
                    }
                }
            });
        }

    }

    public RequestQueueCallbacks getCallbacks() {
        return callbacks;
    }

    /**
     * requests is final and is assigned in the constructor, so this returns true on any
     * constructed instance.
     */
    public boolean isDeserialized() {
        return requests != null;
    }

    public boolean isLogonOnline() {
        return authToken != null;
    }

    /**
     * The token and profileId must be set before loading, because getSerializationFile and the new
     * TaskSubmitter both read profileId.
     */
    public void onLogin(Session session, int profileId) {
        authToken = session.getAuthToken();
        this.profileId = profileId;
        synchronized (RequestQueue.class) {
            deserializeQueue();
        }
        stopTaskSubmitter();
        launchTaskSubmitter();
    }

    /**
     * The queue stays in memory and on disk. Later reports from tasks that still carry the old
     * token fail matchesCurrentSession and are ignored.
     */
    public void onLogout() {
        authToken = null;
        stopTaskSubmitter();
    }

    public synchronized void onNetworkLost() {
        stopTaskSubmitter();
    }

    /**
     * Replaces any scheduled pass with a fresh submitter that runs immediately.
     */
    public synchronized void onNetworkRestored() {
        if (taskSubmitterFuture != null && !taskSubmitterFuture.isCancelled()) {
            taskSubmitterFuture.cancel(false);
        }
        launchTaskSubmitter();
    }

    @Override
    public void onRequestAccomplishedSuccessfully(Request request, Object parsedResponse, String authToken) {
        logDebug(new StringBuilder(TAG).append("onRequestAccomplishedSuccessfully, ").append(request).append("\nParsed response: ").append(parsedResponse).toString());
        if (!matchesCurrentSession(authToken)) {
            logDebug(new StringBuilder(TAG).append("onRequestAccomplishedSuccessfully, not matches current session.").toString());
            return;
        }
        removeRequestAndSave(request); //drop from the queue and persist
        if (isLogonOnline()) {
            TaskResult taskResult = new TaskResult(request.taskType, TaskResult.Result.SUCCESS, request.meta);
            callbacks.onTaskResult(taskResult, parsedResponse); // notify on success
        }
    }

    @Override
    public void onRequestFailed(Request request, String authToken, Exception ex) {
        if (ex instanceof HttpException) {
            Log.w(TAG, String.format("onRequestFailed(%s, %s", ((HttpException) ex).getDetailMessage(), request), ex);
        } else {
            // The token is logged as *** when it is present.
            Log.w(TAG, String.format("onRequestFailed(%s, %s)", request, authToken != null ? "***" : null), ex);
        }
        if (!matchesCurrentSession(authToken)) {
            logDebug(new StringBuilder(TAG).append("onRequestFailed, not matches current session.").toString());
            return;
        }
        boolean canRetryOnError = request.taskType.canRetryOnError(ex);
        switch (request.taskType.getRetryPolicy()) {
            case NO_RETRY:
                if (isLogonOnline()) {
                    TaskResult taskResult = new TaskResult(request.taskType, TaskResult.Result.FAIL, request.meta);
                    taskResult.exception = ex;
                    callbacks.onTaskResult(taskResult, null); // notify on failure
                }
                break;
            // With MAX_RETRIES 10, a request gets up to 11 attempts: the first one plus 10
            // retries, each of which decrements retriesLeft. Once retriesLeft is 0, or the error
            // is not retryable, the request is removed and FAIL is reported. Setting the status to
            // PENDING hands the request back to the next submitter pass. While logged out, the
            // request is left unchanged.
            case RETRY_10_TIMES:
                if (request.retriesLeft > 0 && canRetryOnError) {
                    if (isLogonOnline()) {
                        request.status = Request.RequestStatus.PENDING;
                        request.retriesLeft--;
                    }
                } else {
                    removeRequestAndSave(request);
                    if (isLogonOnline()) {
                        TaskResult taskResult = new TaskResult(request.taskType, TaskResult.Result.FAIL, request.meta);
                        taskResult.exception = ex;
                        callbacks.onTaskResult(taskResult, null); // notify on failure
                    }
                }

                break;
            // The request is dropped only for a non-retryable error. After 10 quick retries it is
            // postponed: the counter is reset, sendAt becomes now + 3,600,000 ms, and the caller
            // gets FAIL on each postponement while the request stays queued.
            case RETRY_FOREVER_10_TIMES_1_HOUR_INTERVAL:
                if (isLogonOnline()) {
                    if (!canRetryOnError) {//do not left in queue and do not retry
                        TaskResult taskResult = new TaskResult(request.taskType, TaskResult.Result.FAIL, request.meta);
                        taskResult.exception = ex;
                        callbacks.onTaskResult(taskResult, null); // notify on failure
                        removeRequestAndSave(request);
                    } else {
                        // retry before postpone
                        if (request.retriesLeft > 0) {
                            request.status = Request.RequestStatus.PENDING;
                            request.retriesLeft--;
                        } else {//postpone
                            request.retriesLeft = Request.MAX_RETRIES;
                            request.status = Request.RequestStatus.POSTPONED;
                            request.sendAt = System.currentTimeMillis() + HOUR_IN_MILLIS;
                            TaskResult taskResult = new TaskResult(request.taskType, TaskResult.Result.FAIL, request.meta);
                            taskResult.exception = ex;
                            callbacks.onTaskResult(taskResult, null); // notify on failure
                        }
                    }
                }

                break;
        }
    }

    /**
     * The class monitor is the same lock onLogin takes around deserializeQueue, so a load and a
     * save never interleave.
     */
    public void saveQueue() {
        synchronized (RequestQueue.class) {
            saveQueueInternal();
        }
    }

    public interface RequestQueueCallbacks {

        void onTaskResult(TaskResult taskResult, Object parseResult);
    }

    /**
     * exception is set only on the failure paths in RequestQueue.
     */
    public static class TaskResult {
        public final Object requestMeta;
        public final Result result;
        public final TaskType type;
        public Exception exception;

        public TaskResult(TaskType type, Result result, Object requestMeta) {
            super();
            this.type = type;
            this.result = result;
            this.requestMeta = requestMeta;

        }

        public boolean isFail() {
            return result == Result.FAIL;
        }


        public boolean isOk() {
            return result == Result.SUCCESS;
        }

        public enum Result {
            SUCCESS, FAIL;
        }

        @Override
        public String toString() {
            return new StringBuilder("TaskResult{type=").append(type).append(", result=").append(result).
                    append(", requestMeta=").append(requestMeta).append(", exception=").append(exception).append('}').toString();
        }
    }

    public interface NetworkAware {

        boolean isNetworkAvailable();
    }
}
