/*
 * Checked exception for content info errors that writes a debug log line when built: an error line
 * with the message, or a warning line that adds the JSON text.
 */
package ru.talrilix.school.library.book_content.info;

import android.app.Application;
import android.util.Log;

import app.session.init.AppComponentHolder;

import kotlin.jvm.functions.Function0;

public class ContentInfoException extends Exception {

    public ContentInfoException(String message) {
        super(message);
        Function0<? extends Application> appProvider = AppComponentHolder.appProvider;
        Log.d("SamBrook", "Error! " + getMessage());
    }

    /**
     * The JSON is logged as is inside single quotes, and a null json shows as null.
     */
    public ContentInfoException(String message, String json) {
        super(message);
        Function0<? extends Application> appProvider = AppComponentHolder.appProvider;
        Log.d("SamBrook", "WARNING! " + getMessage() + ". Json is '" + json + "'");
    }
}
