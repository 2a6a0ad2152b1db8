/*
 * Periodic pass, scheduled by RequestQueue, that submits every due request to the queue's
 * executor. It extends TimerTask but is run as a Runnable by a ScheduledExecutorService. It
 * captures profileId when created, so a pass left over from a previous profile does nothing. It
 * holds the requests lock for the whole pass, the same lock that findOppositeRequest and
 * saveQueueInternal take.
 */
package ru.talrilix.school.library.api2.queue;

import java.util.Iterator;
import java.util.TimerTask;

public class TaskSubmitter extends TimerTask {

    private final RequestQueue queue;
    private final int profileId;


    public TaskSubmitter(RequestQueue queue) {
        this.queue = queue;
        this.profileId = queue.profileId;
    }

    /**
     * A request is due if it is PENDING, or POSTPONED with a positive sendAt already in the past.
     * For example, a sendAt of now + 3,600,000 is skipped for one hour.
     */
    private boolean shouldAddToExecutor(Request request) {
        boolean pending = request.status == Request.RequestStatus.PENDING;
        boolean postponed = (request.status == Request.RequestStatus.POSTPONED) && (request.sendAt > 0 && request.sendAt < System.currentTimeMillis());
        return pending || postponed;
    }

    @Override
    public void run() {
        synchronized (queue.requests) {
            if (queue.isLogonOnline()) {
                // skip when the profile changed since this submitter was launched
                if (queue.profileId == profileId && queue.isDeserialized() && queue.requests.size() > 0) {
                    // While offline, the pass changes nothing and the requests wait for a later
                    // pass.
                    if (queue.networkAware.isNetworkAvailable()) {
                        Iterator<Request> iterator = queue.requests.iterator();
                        boolean modified = false;
                        while (iterator.hasNext()) {
                            Request request = iterator.next();
                            if (shouldAddToExecutor(request)) {
                                Task task = new Task(request, queue, queue.authToken, queue.profileId);
                                // Marking the request EXECUTING before submitting it stops later
                                // passes from sending it again while it is in flight.
                                request.status = Request.RequestStatus.EXECUTING;
                                request.sendAt = 0;
                                queue.executor.submit(task);

                                // NO_RETRY requests are never retried, so they leave the queue
                                // once submitted. The file is rewritten only if such a request was
                                // removed.
                                if (request.taskType.getRetryPolicy() == TaskType.RetryPolicy.NO_RETRY) {
                                    modified = true;
                                    iterator.remove();
                                }
                            }
                        }
                        if (modified) {
                            queue.saveQueue();
                        }
                    }
                }
            }
        }
    }
}
