/*
 * Sends each log call to a set of Tree sinks. The static broadcast Tree forwards every level
 * method to each Tree in the volatile trees array. Each Tree formats the message in log2, and its
 * own writeLog then emits it. A per-thread tag set through tag() applies to that thread's next
 * message in each tree and is then cleared. Concrete sinks implement only writeLog; the level
 * methods map to android.util.Log priorities.
 */
package app.logging;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import base.app.util.common.CommonUtils;

public final class Logger {

    public final static Tree[] EMPTY_TREES = new Tree[0];
    /**
     * treeCount() reads this list under its own lock, while trees is read without one.
     */
    public final static List<Tree> TREE_LIST = new ArrayList<>();
    /**
     * Each loop reads this reference once, so it keeps iterating the array it started with even if
     * the field is reassigned. Volatile makes a reassignment visible to other threads.
     */
    public static volatile Tree[] trees = EMPTY_TREES;

    public static Tree tag(final String tag) {
        // The tag goes only to the trees present now and only for the calling thread. With no
        // trees it is dropped, and broadcast forwards to nothing.
        for (Tree tree : trees) tree.explicitTag.set(tag);
        return broadcast;
    }

    public static final Tree broadcast = new Tree() {

        @Override
        public void warn(final Throwable t, final String message, final Object... args) {
            for (Tree tree : trees) tree.warn(t, message, args);

        }

        @Override
        public void verbose(final Throwable t, final String message, final Object... args) {
            for (Tree tree : trees) tree.verbose(t, message, args);
        }

        @Override
        public void debugWithThrowable(final Throwable t, final String message, final Object... args) {
            for (Tree tree : trees) tree.debugWithThrowable(t, message, args);
        }

        @Override
        public void debug(final String message, final Object... args) {
            for (Tree tree : trees) tree.debug(message, args);
        }

        @Override
        public void wtf(final String message, final Object... args) {
            for (Tree tree : trees) tree.wtf(message, args);
        }

        @Override
        public void wtfWithThrowable(final Throwable t, final String message, final Object... args) {
            for (Tree tree : trees) tree.wtfWithThrowable(t, message, args);
        }

        @Override
        public void info(final Throwable t, final String message, final Object... args) {
            for (Tree tree : trees) tree.info(t, message, args);
        }

        @Override
        public void error(final String message, final Object... args) {
            for (Tree tree : trees) tree.error(message, args);
        }

        @Override
        public void errorWithThrowable(final Throwable t, final String message, final Object... args) {
            for (Tree tree : trees) tree.errorWithThrowable(t, message, args);
        }

        @Override
        public void errorThrowable(final Throwable t) {
            for (Tree tree : trees) tree.errorThrowable(t);
        }


        @Override
        public void writeLog(final int priority, final String tag, final String message, final Throwable t) {
            // broadcast overrides every level method, so this is reached only if log2 is called on
            // broadcast directly, and that call then throws.
            throw new AssertionError("Missing override for log method.");
        }

    };

    public static int treeCount() {
        synchronized (TREE_LIST) {
            return TREE_LIST.size();
        }
    }

    public static abstract class Tree {
        /**
         * Kept per thread so that concurrent callers don't pick up each other's tags.
         */
        public final ThreadLocal<String> explicitTag = new ThreadLocal<>();

        public void warn(final Throwable t, final String message, final Object... args) {
            log2(Log.WARN, t, message, args);
        }

        public void verbose(final Throwable t, final String message, final Object... args) {
            log2(Log.VERBOSE, t, message, args);
        }

        public void debugWithThrowable(final Throwable t, final String message, final Object... args) {
            log2(Log.DEBUG, t, message, args);
        }

        public void debug(final String message, final Object... args) {
            log2(Log.DEBUG, null, message, args);
        }

        public void info(final Throwable t, final String message, final Object... args) {
            log2(Log.INFO, t, message, args);
        }

        public void wtf(final String message, final Object... args) {
            log2( Log.ASSERT, null, message, args);
        }

        public void wtfWithThrowable(final Throwable t, final String message, final Object... args) {
            log2( Log.ASSERT, t, message, args);
        }

        public void error(final String message, final Object... args) {
            log2( Log.ERROR, null, message, args);
        }

        public void errorWithThrowable(final Throwable t, final String message, final Object... args) {
            log2(Log.ERROR, t, message, args);
        }

        public void errorThrowable(final Throwable t) {
            // The null message makes log2 use the stack trace as the whole message.
            log2(Log.ERROR, t, null);
        }

        public final void log2(final int priority, final Throwable t, final String message, Object... args) {
            String tag = explicitTag.get();
            // The tag is removed before the empty-message check, so a call that writes nothing
            // still consumes it.
            if (tag != null) explicitTag.remove();
            String msg;
            if (message == null || message.length() == 0) {

                // An empty message with no throwable writes nothing.
                if (t == null)
                    return;
                msg = getStackTraceString(t);
            } else {
                // Formatting happens only when args are given: "id=%d" with 7 gives "id=7", and
                // without args a '%' passes through unchanged. A throwable's trace is appended
                // after a newline.
                msg = args != null && args.length > 0 ? String.format(message, args) : message;
                if (t != null)
                    msg = CommonUtils.newBuilderPair(msg, "\n").append(getStackTraceString(t)).toString();
            }
            // The throwable is passed on as well, even though its trace is already part of msg.
            writeLog(priority, tag, msg, t);
        }

        public final String getStackTraceString(final Throwable t) {
            // 256 is only the starting buffer size; the writer grows as the trace needs.
            StringWriter sw = new StringWriter(256);
            PrintWriter pw = new PrintWriter(sw, false);
            t.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }


        public abstract void writeLog(int priority, String tag, String message, Throwable throwable);
    }

}
