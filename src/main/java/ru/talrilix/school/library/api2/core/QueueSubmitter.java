/*
 * Base for senders that build a Request from a request type and parameters and hand it to the
 * shared RequestQueue singleton without waiting. When building or enqueuing fails, the error is
 * logged and reported to the queue callbacks as a FAIL result for this submitter's task type, so
 * listeners still hear of it.
 */
package ru.talrilix.school.library.api2.core;

import app.session3.Session;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;

import ru.talrilix.school.library.api2.queue.Request;
import ru.talrilix.school.library.api2.queue.RequestQueue;
import ru.talrilix.school.library.api2.queue.TaskType;
import ru.talrilix.school.library.api2.util.Tags;

public abstract class QueueSubmitter extends HttpRequests {

	public final RequestQueue queue = RequestQueue.getInstance();
	public final Session session;

	public QueueSubmitter(Session session) {
		this.session = session;
	}

	public abstract TaskType getTaskType();
	public abstract Request getRequest(int requestType, Object[] params) throws UnsupportedEncodingException, JSONException;

	public void addToQueue(int requestType, Object[] params) {
		try {
			// IllegalArgumentException is caught here too, whether getRequest or addRequestAsync
			// throws it.
			queue.addRequestAsync(getRequest(requestType, params));
		} catch (UnsupportedEncodingException | IllegalArgumentException | JSONException e) {
			Tags.w("Ошибка при добавлении запроса в очередь", e, "REQUEST_QUEUE");
			queue.getCallbacks().onTaskResult(new RequestQueue.TaskResult(getTaskType(), RequestQueue.TaskResult.Result.FAIL, null), null);
		}
	}

	/**
	 * Adds a form-urlencoded Content-Type to the inherited headers; HashMap.put replaces any
	 * Content-Type the superclass already set.
	 */
	@Override
	public HashMap<String, String> defaultProperties(String baseUrl, int length) {
		HashMap<String, String> result = super.defaultProperties(baseUrl, length);
		result.put("Content-Type", "application/x-www-form-urlencoded");
		return result;
	}
}
