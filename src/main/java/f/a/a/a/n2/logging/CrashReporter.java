package f.a.a.a.n2.logging;

import ru.talrilix.school.library.api2.util.Tags;

/**
 * The class forwards application exceptions to logging service.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {

    /**
     * Null categories fall back to the single category "APP"; the exception's message becomes the
     * logged message.
     */
    public static void report(RuntimeException e, String... categories) {
        Tags.e(e.getMessage(), e, categories != null ? categories : new String[] { "APP" });
    }

    /**
     * Wraps the message in a new exception so it goes through the same path as report.
     */
    public static void reportMessage(String message, String... categories) {
        report(new RuntimeException(message), categories);
    }

    /**
     * Logs a caught exception under the "APP" category.
     */
    public static void logException(Throwable e) {
        Tags.e(e.getMessage(), e, "APP");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
    }

}
