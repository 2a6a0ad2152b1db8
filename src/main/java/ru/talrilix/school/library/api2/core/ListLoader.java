/*
 * Base for loaders that fetch a response as a string through HttpRequests, passing the session's
 * auth token and profile id with the request. The public loadJson refuses to start without a
 * token, and the private overload does the actual call.
 */
package ru.talrilix.school.library.api2.core;

import android.text.TextUtils;

import app.session3.Session;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import ru.talrilix.school.library.utils.exception.EmptySessionException;

public abstract class ListLoader<T> extends HttpRequests {

	public interface SingleEntityLoadingListener<T> {
		void onItemLoaded(T item);
		void onError(Exception e);
	}

	public interface LoadingListener<T> extends HttpAsyncListener {
		void onComplete(List<T> entities, Object userData);
	}

	public static final String TAG = "HttpRequests";
	public final Session session;

	public ListLoader(Session session) {
		this.session = session;
	}

	private String loadJson(String url, Map<String, String> properties) throws IOException, HttpException{
		return loadString(url, session.authToken, session.profileId, properties);
	}

	/**
	 * Throws EmptySessionException before any network work when authToken is null or empty, since
	 * TextUtils.isEmpty covers both cases; otherwise it passes null as the extra properties.
	 */
	public final String loadJson(String command) throws IOException, HttpException, EmptySessionException {
		if (TextUtils.isEmpty(session.authToken))
			throw new EmptySessionException();
		return loadJson(command, null);
	}
}
