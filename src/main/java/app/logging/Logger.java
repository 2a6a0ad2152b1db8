package app.logging;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import base.app.util.common.CommonUtils;

/**
 * Static fan-out logger: calls on broadcast go to every Tree in the current trees array.
 */
public final class Logger {

    public final static Tree[] EMPTY_TREES = new Tree[0];
    public final static List<Tree> TREE_LIST = new ArrayList<>();
    /**
     * Volatile so each call reads a whole published array; replace the array, never mutate it, or
     * a running loop can see partial changes.
     */
    public static volatile Tree[] trees = EMPTY_TREES;

    /**
     * Sets the tag on every tree for the calling thread only; each tree drops it after its next
     * log2 call.
     */
    public static Tree tag(final String tag) {
        for (Tree tree : trees) tree.explicitTag.set(tag);
        return broadcast;
    }

    /**
     * Forwards each level to all trees; with no trees every call does nothing.
     */
    public static final Tree broadcast = new Tree() {

        @Override
        public void warn(final Throwable p0, final String p1, final Object... p2) {
            for (Tree tree : trees) tree.warn(p0, p1, p2);

        }

        @Override
        public void verbose(final Throwable p0, final String p1, final Object... p2) {
            for (Tree tree : trees) tree.verbose(p0, p1, p2);
        }

        @Override
        public void debugWithThrowable(final Throwable p0, final String p1, final Object... p2) {
            for (Tree tree : trees) tree.debugWithThrowable(p0, p1, p2);
        }

        @Override
        public void debug(final String p0, final Object... p2) {
            for (Tree tree : trees) tree.debug(p0, p2);
        }

        @Override
        public void wtf(final String p0, final Object... p2) {
            for (Tree tree : trees) tree.wtf(p0, p2);
        }

        @Override
        public void wtfWithThrowable(final Throwable p0, final String p1, final Object... p2) {
            for (Tree tree : trees) tree.wtfWithThrowable(p0, p1, p2);
        }

        @Override
        public void info(final Throwable p0, final String p1, final Object... p2) {
            for (Tree tree : trees) tree.info(p0, p1, p2);
        }

        @Override
        public void error(final String p0, final Object... p2) {
            for (Tree tree : trees) tree.error(p0, p2);
        }

        @Override
        public void errorWithThrowable(final Throwable p0, final String p1, final Object... p2) {
            for (Tree tree : trees) tree.errorWithThrowable(p0, p1, p2);
        }

        @Override
        public void errorThrowable(final Throwable p0) {
            for (Tree tree : trees) tree.errorThrowable(p0);
        }


        @Override
        public void writeLog(final int p0, final String p1, final String p2, final Throwable p3) {
            // Never reached through the overridden methods; a new Tree method that is not
            // overridden here would end up here and throw.
            throw new AssertionError("Missing override for log method.");
        }

    };

    /**
     * Counts TREE_LIST under its own lock, which can differ from the length of trees.
     */
    public static int treeCount() {
        synchronized (TREE_LIST) {
            return TREE_LIST.size();
        }
    }

    /**
     * Subclasses implement only writeLog; every level funnels through log2.
     */
    public static abstract class Tree {
        /**
         * Per thread, so a tag set on one thread never labels another thread's message.
         */
        public final ThreadLocal<String> explicitTag = new ThreadLocal<>();

        public void warn(final Throwable p0, final String p1, final Object... p2) {
            log2(Log.WARN, p0, p1, p2);
        }

        public void verbose(final Throwable p0, final String p1, final Object... p2) {
            log2(Log.VERBOSE, p0, p1, p2);
        }

        public void debugWithThrowable(final Throwable p0, final String p1, final Object... p2) {
            log2(Log.DEBUG, p0, p1, p2);
        }

        public void debug(final String p0, final Object... p2) {
            log2(Log.DEBUG, null, p0, p2);
        }

        public void info(final Throwable p0, final String p1, final Object... p2) {
            log2(Log.INFO, p0, p1, p2);
        }

        public void wtf(final String p0, final Object... p2) {
            log2( Log.ASSERT, null, p0, p2);
        }

        public void wtfWithThrowable(final Throwable p0, final String p1, final Object... p2) {
            log2( Log.ASSERT, p0, p1, p2);
        }

        public void error(final String p0, final Object... p2) {
            log2( Log.ERROR, null, p0, p2);
        }

        public void errorWithThrowable(final Throwable p0, final String p1, final Object... p2) {
            log2(Log.ERROR, p0, p1, p2);
        }

        public void errorThrowable(final Throwable p0) {
            log2(Log.ERROR, p0, null);
        }

        /**
         * Builds the final text and hands the level, one-shot tag, text and throwable to writeLog.
         */
        public final void log2(final int p0, final Throwable p1, final String message, Object... p2) {
            String tag = explicitTag.get();
            // Consumed on first use: the tag applies to one message only, later ones get null.
            if (tag != null) explicitTag.remove();
            String msg;
            // Null or empty message with no throwable is dropped; with a throwable the stack trace
            // alone becomes the text.
            if (message == null || message.length() == 0) {

                if (p1 == null)
                    return;
                msg = getStackTraceString(p1);
            } else {
                // Format only when arguments exist, so a bare "%" in a plain message cannot throw;
                // e.g. "x=%d" with [5] gives "x=5", plus "\n" and the trace if a throwable is
                // given.
                msg = p2 != null && p2.length > 0 ? String.format(message, p2) : message;
                if (p1 != null)
                    msg = CommonUtils.newBuilderPair(msg, "\n").append(getStackTraceString(p1)).toString();
            }
            writeLog(p0, tag, msg, p1);
        }

        /**
         * Full printStackTrace output, causes included, captured as a string.
         */
        public final String getStackTraceString(final Throwable p0) {
            StringWriter sw = new StringWriter(256);
            PrintWriter pw = new PrintWriter(sw, false);
            p0.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }


        /**
         * Receives a message that is never empty; tag may be null.
         */
        public abstract void writeLog(int p1, String tag, String message, Throwable throwable);
    }

}
