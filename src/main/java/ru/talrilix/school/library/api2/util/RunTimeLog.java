/*
 * Keeps an in-memory record of log messages in two synchronized lists: every message added, and
 * the subset whose tags share at least one entry with the static selectedTags. addMessage files a
 * message into one or both lists and tells registered listeners synchronously on the calling
 * thread. notifySelectedTagsChanged rebuilds the subset from the full list on a background
 * executor, then posts the listener notification through the app event bus. selectedTags must be
 * set before addMessage, notifySelectedTagsChanged or getFormattedTags run, since each passes it
 * to retainAll, which throws NullPointerException on null.
 */
package ru.talrilix.school.library.api2.util;

import android.app.Application;

import app.session.init.AppComponentHolder;
import app.session2.TextBookProvider;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Used for logging messages in runtime that can be shown then on some screen
 **/

public class RunTimeLog {

    /**
     * Changing this list does not refilter stored messages by itself; notifySelectedTagsChanged
     * must be called afterwards.
     */
    public static List<String> selectedTags;
    private static final List<LogMessage> mSelectedLogSet =
            Collections.synchronizedList(new ArrayList<LogMessage>());
    private static final List<LogMessage> mLogSet =
            Collections.synchronizedList(new ArrayList<LogMessage>());
    /**
     * Not a synchronized list; notifyListeners works from a copy of it.
     */
    private static final List<INewLog> mListeners = new ArrayList<>();

    public static void addListener(INewLog listener) {
        mListeners.add(listener);
    }

    /**
     * The message always lands in mLogSet, and also in mSelectedLogSet when its tags intersect
     * selectedTags. Example: tags [JABBER, APP] with selected [JABBER] leave [JABBER] after
     * retainAll, which is non-empty, so it is added.
     */
    public static void addMessage(List<String> tags, String message, int priority,
                                  Throwable throwable) {
        final LogMessage logMessage = new LogMessage(tags, message, priority, throwable);
        mLogSet.add(logMessage);

        List<String> selectedTags = RunTimeLog.selectedTags;
        ArrayList<String> list = new ArrayList<>(tags);
        list.retainAll(selectedTags);
        boolean result = !(list.isEmpty());
        if (result) {
            mSelectedLogSet.add(logMessage);
        }
        // Listeners run here on whichever thread called addMessage.
        notifyListeners();
    }

    /**
     * Both lists are emptied before listeners hear of it, so a listener reading the selected set
     * sees it empty.
     */
    public static void clear() {
        mSelectedLogSet.clear();
        mLogSet.clear();
        notifyListeners();

    }

    /**
     * Returns the live synchronized list, not a copy; callers iterating it must hold its lock, as
     * Collections.synchronizedList requires.
     */
    public static List<LogMessage> getSelectedLogSet() {
        return mSelectedLogSet;
    }

    private static void notifyListeners() {
        // iterate over a copy so listeners may unregister themselves while being notified
        final ArrayList<INewLog> executionList = new ArrayList<>(mListeners);

        for (INewLog listener : executionList) {
            listener.onNewLog();
        }
    }

    /**
     * The rebuild holds the selected set's lock throughout, so a reader synchronizing on it sees
     * either the old contents or the complete new ones. Locks are taken selected list first, then
     * full list.
     */
    public static void notifySelectedTagsChanged() {
        TextBookProvider.getInstance().backgroundExecutor.execute(() ->
        {
            synchronized (mSelectedLogSet) {
                mSelectedLogSet.clear();
                // Iterating mLogSet under its own lock keeps addMessage on another thread from
                // changing it mid-loop.
                synchronized (mLogSet) {
                for (LogMessage logMessage : mLogSet) {
                    List<String> selectedTags = RunTimeLog.selectedTags;
                    ArrayList<String> list = new ArrayList<>(logMessage.getTags());
                    list.retainAll(selectedTags);
                    boolean result = !(list.isEmpty());
                    if (result) {
                        mSelectedLogSet.add(logMessage);
                    }
                }
                }
            }

            Function0<? extends Application> applicationProvider = AppComponentHolder.INSTANCE.getAppProvider();
            // Listeners are notified through the app event bus rather than directly from the
            // background thread that did the rebuild.
            AppComponentHolder.appEventBus.post(() ->
            {
                notifyListeners();
            });
        });

    }

    public static void removeListener(INewLog listener) {
        mListeners.remove(listener);
    }

    public interface INewLog {
        void onNewLog();
    }

    public static class LogMessage {

        private final List<String> mTags;
        private final String mMessage;
        private final int mPriority;
        private final Throwable mThrowable;

        /**
         * The tags list is stored by reference, so later changes to the caller's list show up in
         * this message.
         */
        public LogMessage(List<String> tags, String message, int priority, Throwable throwable) {
            mTags = tags;
            mMessage = message;
            mPriority = priority;
            mThrowable = throwable;
        }

        /**
         * Joins the tags of this message that are also selected, in this message's tag order,
         * separated by ", ". Example: tags [A, B, C] with selected [C, A] give "A, C"; with no
         * overlap the result is an empty string.
         */
        public String getFormattedTags() {
            StringBuilder formattedTags = new StringBuilder();
            ArrayList<String> initialSelectedListOfTags = new ArrayList<>(mTags);
            initialSelectedListOfTags.retainAll(selectedTags);
            for (String tag : initialSelectedListOfTags) {
                String concatTag = (formattedTags.length() == 0) ? tag :
                        ", " + tag;

                formattedTags.append(concatTag);
            }
            return formattedTags.toString();
        }

        public String getMessage() {
            return mMessage;
        }

        public int getPriority() {
            return mPriority;
        }

        public List<String> getTags() {
            return mTags;
        }

        public Throwable getThrowable() {
            return mThrowable;
        }
    }
}
