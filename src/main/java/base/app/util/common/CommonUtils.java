/*
 * Static, stateless helpers for joining strings, filling StringBuilders, writing log lines,
 * running Kotlin null checks and writing values into a Parcel, plus a few small arithmetic
 * formulas. The Intrinsics checks throw when the checked value is null and use the string passed
 * beside it as the name in the error message. Methods that take a StringBuilder append to the
 * caller's builder and usually return the builder's whole text, so anything already in it stays at
 * the front. The Parcel writers put header ints before values, and reading code has to consume
 * them in the same order.
 */
package base.app.util.common;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.session.CommonUtilsKt;
import app.prefs.write.PreferenceWriter;
import app.library.adapter.MaterialLibraryAdapter.MaterialCardHolder;


import com.google.android.material.textfield.TextInputEditText;


import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import moxy.MvpDelegate;

import org.xmlpull.v1.XmlPullParser;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.user.auth.login.ui.activity.LoginActivity;
import ru.talrilix.school.ui.common.tech_support.TechSupportFragment;



import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty1;
import kotlin.text.StringsKt;

/**
 * There are no fields, so each result depends only on the arguments; calling a builder method
 * twice on the same builder appends its pieces twice.
 */
public class CommonUtils {

    /**
     * The dialog is not shown here, so the caller can still add buttons, titles or listeners
     * before create or show; the layout resource is inflated only when the dialog is built.
     */
    static public AlertDialog.Builder createAlertBuilder(Context context, int themeId, int layoutResId) {
        AlertDialog.Builder builder =  new AlertDialog.Builder(context, themeId);
        builder.setView(layoutResId);
        return builder;
    }

    /**
     * Concatenation uses the fragment's toString, and a null fragment becomes the text null rather
     * than throwing.
     */
    public static String concatFragment(String pattern, Fragment parentFragment, String concatStr) {
        return pattern + parentFragment + concatStr;
    }

    /**
     * Only item and attacher are null-checked, with argName and callback as their names in the
     * error text; target is what gets added, and an already disposed CompositeDisposable disposes
     * target at once instead of keeping it.
     */
    public static void attachCallback(Disposable item, String argName, CompositeDisposable attacher, String callback, Disposable target) {
        Intrinsics.checkParameterIsNotNull(item, argName);
        Intrinsics.checkParameterIsNotNull(attacher, callback);
        attacher.add(target);
    }

    public static String concatFile(String s, File storageDir) {
        return s + storageDir;
    }

    /**
     * The fully qualified class name goes before role, e.g. java.lang.String followed by the role
     * text.
     */
    public static void appendClassName(Class<?> type, StringBuilder storage, String role) {
        storage.append(type.getName());
        storage.append(role);
    }

    public static String concatObject(String s1, Object dataObject) {
        return s1 + dataObject;
    }

    /**
     * The int is appended to the message, so logDebug("count=", 3, tag) logs count=3 under tag.
     */
    public static void logDebug(String message, int debug, String tag) {
        Log.d(tag, message + debug);
    }

    public static String concatStrings(String a, String b) {
        return a + b;
    }

    public static void logWarning(String message, int warning, String tag) {
        Log.w(tag, message + warning);
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static void logWarnConcat(String message, String warning, String tag) {
        Log.w(tag, message + warning);
    }

    public static String concatType(String a, Type b) {
        return a + b;
    }

    /**
     * Each value is checked against the name that follows it, left to right, and the first null
     * value throws before the later ones are checked.
     */
    public static void verifyPairs(String value1, String name1, String value2, String name2, String value3, String name3) {
        Intrinsics.checkNotNullParameter(value1, name1);
        Intrinsics.checkNotNullParameter(value2, name2);
        Intrinsics.checkNotNullParameter(value3, name3);
    }

    public static String concatList(String s, List<?> requestFailed) {
        return s + requestFailed;
    }

    /**
     * The char is appended as a character, not as its numeric code, so key, ':' and value give
     * key:value.
     */
    public static void appendAll(StringBuilder errorBuilder, String key, char first, String defaultValue) {
        errorBuilder.append(key);
        errorBuilder.append(first);
        errorBuilder.append(defaultValue);
    }

    public static String concatWithValue(String requestFailed, Object response) {
        return requestFailed + response;
    }

    public static void appendFour(StringBuilder currentUserBuilder, String timeStampStr, String timeStampStr1, String sender, String message) {
        currentUserBuilder.append(timeStampStr);
        currentUserBuilder.append(timeStampStr1);
        currentUserBuilder.append(sender);
        currentUserBuilder.append(message);
    }

    /**
     * The sum a*b+c is formed before the final scale; a=1, b=60, c=30, s2ms=1000 gives
     * (60+30)*1000 = 90000. Long overflow wraps silently, with no exception.
     */
    public static long scaleAndAdd(long a, long b, long c, long s2ms) {
        return (a * b + c) * s2ms;
    }

    /**
     * After logging, the builder still holds everything appended, so later use of it carries these
     * pieces forward.
     */
    public static void appendAndLogWarn(StringBuilder errorBuilder, String leftQuote, String error, String quotation, String tag) {
        errorBuilder.append(leftQuote);
        errorBuilder.append(error);
        errorBuilder.append(quotation);
        Log.w(tag, errorBuilder.toString());
    }

    /**
     * String.format here uses the default locale, so number formatting can differ between devices;
     * a format specifier without a matching argument throws.
     */
    public static String formatAppend(String format, Object[] args, StringBuilder errorBuilder, String suffix) {
        errorBuilder.append(String.format(format, args));
        errorBuilder.append(suffix);
        return errorBuilder.toString();
    }

    public static void unmodifiableCopy(HashMap params) {
        Collections.unmodifiableMap(new HashMap<>(params));
    }

    /**
     * Returns the builder's whole content, not just the new pieces: a builder holding "size " with
     * 3 and ')' gives "size 3)".
     */
    public static String appendIntChar(StringBuilder errorBuilder, int value, char suffix) {
        errorBuilder.append(value);
        errorBuilder.append(suffix);
        return errorBuilder.toString();
    }

    public static String appendIntString(StringBuilder errorBuilder, int value, String suffix) {
        errorBuilder.append(value);
        errorBuilder.append(suffix);
        return errorBuilder.toString();
    }

    /**
     * pref is checked under the name key, key1 under email and key2 under password; only key3 and
     * token reach saveString, and token is not null-checked here.
     */
    public static void checkAndInvoke(PreferenceWriter pref, String key, String key1, String email, String key2, String password, String key3, String token) {
        Intrinsics.checkNotNullParameter(pref, key);
        Intrinsics.checkNotNullParameter(key1, email);
        Intrinsics.checkNotNullParameter(key2, password);
        pref.saveString(key3, token);
    }

    public static String appendLongString(StringBuilder errorBuilder, long time, String ms) {
        errorBuilder.append(time);
        errorBuilder.append(ms);
        return errorBuilder.toString();
    }

    /**
     * Only the runtime simple class name is passed on, so subclasses of the fragment log under
     * their own names.
     */
    public static void logFragmentClass(BookContentFragment bookContentFragment, String action, Object[] args) {
        CommonUtilsKt.logLifecycle(bookContentFragment.getClass().getSimpleName(), action, args);
    }

    /**
     * A null Integer is appended as the text null instead of throwing.
     */
    public static String appendIntegerString(StringBuilder errorBuilder, Integer nullInt, String error) {
        errorBuilder.append(nullInt);
        errorBuilder.append(error);
        return errorBuilder.toString();
    }

    /**
     * The strings are added after any entries already in the list; arrayName only labels the null
     * check on the loaded array.
     */
    public static void loadStringArrayInto(TechSupportFragment techSupportFragment, int arrayId, String arrayName, List strings) {
        String[] array = techSupportFragment.getResources().getStringArray(arrayId);
        Intrinsics.checkNotNullExpressionValue(array, arrayName);
        CollectionsKt.addAll(strings, array);
    }

    public static String appendObjectString(StringBuilder errorBuilder, Object quizList, String errorIdsNotFound) {
        errorBuilder.append(quizList);
        errorBuilder.append(errorIdsNotFound);
        return errorBuilder.toString();
    }

    public static String appendTwo(StringBuilder errorBuilder, String error1, String error2) {
        errorBuilder.append(error1);
        errorBuilder.append(error2);
        return errorBuilder.toString();
    }

    public static String appendThree(StringBuilder errorBuilder, String error1, String quotation, String error2) {
        errorBuilder.append(error1);
        errorBuilder.append(quotation);
        errorBuilder.append(error2);
        return errorBuilder.toString();
    }

    public static String appendListString(StringBuilder errorBuilder, List<?> keys, String errorKeyHashNotFound) {
        errorBuilder.append(keys);
        errorBuilder.append(errorKeyHashNotFound);
        return errorBuilder.toString();
    }

    public static String appendBooleanString(StringBuilder errorBuilder, boolean value, String suffix) {
        errorBuilder.append(value);
        errorBuilder.append(suffix);
        return errorBuilder.toString();
    }

    /**
     * The parent's context is used so that inflated views pick up the parent's theme; layoutName
     * only labels the check on the inflater.
     */
    public static LayoutInflater inflaterFrom(ViewGroup parent, String parentName, String layoutName) {
        Intrinsics.checkParameterIsNotNull(parent, parentName);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Intrinsics.checkExpressionValueIsNotNull(inflater, layoutName);
        return inflater;
    }

    /**
     * The Kotlin class wrapper is appended through its string form, which differs from the plain
     * getName text used by appendRuntimeClassName.
     */
    public static String appendHandlerClassName(Object enumConstants, StringBuilder errorBuilder) {
        errorBuilder.append(Reflection.getOrCreateKotlinClass(enumConstants.getClass()));
        return errorBuilder.toString();
    }

    public static String appendKeyClassName(Object key, StringBuilder errorBuilder) {
        errorBuilder.append(Reflection.getOrCreateKotlinClass(key.getClass()));
        return errorBuilder.toString();
    }

    public static String appendRuntimeClassName(Object cause, StringBuilder errorBuilder) {
        errorBuilder.append(cause.getClass().getName());
        return errorBuilder.toString();
    }

    /**
     * getPositionDescription describes where the parser is now, so call this before advancing the
     * parser if the text should point at the failing spot.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder errorBuilder, String errorStr) {
        errorBuilder.append(parser.getPositionDescription());
        errorBuilder.append(errorStr);
        return errorBuilder.toString();
    }

    public static String formatLocale(Object[] args, int argCount, Locale locale, String format, String resultName) {
        // Only the first argCount arguments are passed to the format; a count larger than
        // the array pads with nulls.
        String result = String.format(locale, format, Arrays.copyOf(args, argCount));
        Intrinsics.checkNotNullExpressionValue(result, resultName);
        return result;
    }

    public static StringBuilder newBuilderWithChar(char c) {
        final StringBuilder errorBuilder = new StringBuilder();
        errorBuilder.append(c);
        return errorBuilder;
    }

    /**
     * Linear mapping: desiredValue 12, highThreshold 10, preciseError 0.5 and lowFrequency 100
     * give 0.5*(12-10)+100 = 101.
     */
    public static float interpolate(float desiredValue, float highThreshold, float preciseError, float lowFrequency) {
        final float errorInScale = preciseError * (desiredValue - highThreshold);
        return errorInScale + lowFrequency;
    }

    public static StringBuilder newBuilder(String countStr) {
        final StringBuilder errorBuilder = new StringBuilder();
        errorBuilder.append(countStr);
        return errorBuilder;
    }

    /**
     * Integer division truncates toward zero before the offset is added: (25-10)/4 + 100 = 3 + 100
     * = 103. A range of 0 throws ArithmeticException.
     */
    public static int mapRange(int desiredValue, int lowThreshold, int range, int lowFrequency) {
        final int errorInScale = (desiredValue - lowThreshold) / range;
        return errorInScale + lowFrequency;
    }

    public static StringBuilder newBuilderWithInt(String prefix, int value, String suffix) {
        final StringBuilder errorBuilder = new StringBuilder();
        errorBuilder.append(prefix);
        errorBuilder.append(value);
        errorBuilder.append(suffix);
        return errorBuilder;
    }

    /**
     * Ints are appended as decimal digits, so "(" 2 "/" 5 ")" builds (2/5).
     */
    public static StringBuilder newBuilderFive(String prefix, int first, String middle, int second, String suffix) {
        final StringBuilder errorBuilder = new StringBuilder();
        errorBuilder.append(prefix);
        errorBuilder.append(first);
        errorBuilder.append(middle);
        errorBuilder.append(second);
        errorBuilder.append(suffix);
        return errorBuilder;
    }

    /**
     * The int is boxed so that it matches Integer keys; a missing key gives null.
     */
    public static Object getFromMapByInt(int number, HashMap numbers) {
        return numbers.get(new Integer(number));
    }

    public static StringBuilder newBuilderWithLong(String prefix, long value, String suffix) {
        final StringBuilder errorBuilder = new StringBuilder();
        errorBuilder.append(prefix);
        errorBuilder.append(value);
        errorBuilder.append(suffix);
        return errorBuilder;
    }

    /**
     * The text goes onto textView, but the returned view is looked up in the holder's container
     * and is null when no child there has viewId.
     */
    public static View setTextAndGetItem(TextView textView,  String expressionName, String text, MaterialCardHolder holder, int viewId) {
        Intrinsics.checkNotNullExpressionValue(textView, expressionName);
        textView.setText(text);
        return holder.getContainerView().findViewById(viewId);
    }

    /**
     * kotlin.Pair compares both parts with equals, so any pair equal in uuid and androidId finds
     * the entry.
     */
    public static Object getFromPairMap(Long uuid, String androidId, Map store) {
        return store.get(new kotlin.Pair<>(uuid, androidId));
    }

    public static StringBuilder newBuilderPair(String currentUserId, String androidId) {
        return new StringBuilder().append(currentUserId).append(androidId);
    }

    /**
     * len only sets the starting capacity and adds no text: len 16, text "a" and len2 3 give "a3".
     */
    public static String newBuilderCapacity(int len, String text, int len2) {
        return new StringBuilder(len).append(text).append(len2).toString();
    }

    public static StringBuilder newBuilderThree(String errorIdsNotFoundStr, String currentUserId, String androidId) {
        return new StringBuilder().append(errorIdsNotFoundStr).append(currentUserId).append(androidId);
    }

    /**
     * len sets capacity only; the keys and the two ints alternate, so "w=", 4, " h=", 7 give w=4
     * h=7.
     */
    public static String buildWithCapacity(int len, String key1, int len1, String key2, int len2) {
        return new StringBuilder(len).append(key1).append(len1).append(key2).append(len2).toString();
    }

    public static StringBuilder newBuilderFour(String errorIdsNotFoundStr, String currentUserId, String androidId, String previousAndroidId, String allErrorsStr) {
        return new StringBuilder().append(errorIdsNotFoundStr).append(currentUserId).append(androidId).append(previousAndroidId).append(allErrorsStr);
    }

    /**
     * getChildCount counts the child views currently attached, which can be fewer than the
     * adapter's item count.
     */
    public static String appendItemCount(RecyclerView recyclerView, StringBuilder sb) {
        sb.append(recyclerView.getChildCount());
        return sb.toString();
    }

    public static StringBuilder newBuilderWithHandler(String errorIdsNotFoundStr, Object viewModel, String androidId) {
        return new StringBuilder().append(errorIdsNotFoundStr).append(viewModel).append(androidId);
    }

    /**
     * If getText returns null, String.valueOf gives the text null instead of throwing.
     */
    public static String getTextValue(TextInputEditText editText, String expressionName) {
        Intrinsics.checkNotNullExpressionValue(editText, expressionName);
        return String.valueOf(editText.getText());
    }

    public static StringBuilder newBuilderWithKey(String errorIdsNotFoundStr, Object item, String androidId) {
        return new StringBuilder().append(errorIdsNotFoundStr).append(item).append(androidId);
    }

    public static String appendClassNameOnly(Class<?> type, StringBuilder sb) {
        sb.append(type.getName());
        return sb.toString();
    }

    public static StringBuilder newBuilderWithEntity(String errorIdsNotFoundStr, Object entity, String androidId) {
        return new StringBuilder().append(errorIdsNotFoundStr).append(entity).append(androidId);
    }

    public static String appendClassNameSuffix(Class<?> type, StringBuilder sb, String androidId) {
        sb.append(type.getName());
        sb.append(androidId);
        return sb.toString();
    }

    /**
     * Only delegate is checked, with currentUserName as the name in the error text; the returned
     * builder is always empty.
     */
    public static StringBuilder newEmptyBuilder(MvpDelegate delegate, String currentUserName) {
        Intrinsics.checkExpressionValueIsNotNull(delegate, currentUserName);
        return new StringBuilder();
    }

    /**
     * Multiplication comes before division, so 3*5/2 gives 7 where 3*(5/2) would give 6; a large
     * product can overflow int before dividing.
     */
    public static int scaleDivideAdd(int desiredValue, int lowThreshold, int range, int lowFrequency) {
        return lowThreshold * desiredValue / range + lowFrequency;
    }

    /**
     * Returns a new empty list, not a copy; the argument is only checked for null.
     */
    public static ArrayList emptyArrayListChecked(List list, String expressionName) {
        Intrinsics.checkNotNullExpressionValue(list, expressionName);
        return new ArrayList();
    }

    public static String appendClassNameWithTwo(Class<?> type, StringBuilder sb, String plStr, String security) {
        sb.append(type.getName());
        sb.append(plStr);
        sb.append(security);
        return sb.toString();
    }

    /**
     * Same result as emptyArrayListChecked, but the failure is reported as a null parameter rather
     * than a null expression.
     */
    public static ArrayList emptyArrayList(List list, String paramName) {
        Intrinsics.checkNotNullParameter(list, paramName);
        return new ArrayList();
    }

    /**
     * The simple name is written twice, around dot: Foo with "." and "x" gives Foo.Foox.
     */
    public static String appendSimpleNames(Class<?> type, StringBuilder sb, String dot, String statStr) {
        sb.append(type.getSimpleName());
        sb.append(dot);
        sb.append(type.getSimpleName());
        sb.append(statStr);
        return sb.toString();
    }

    /**
     * Writes flags and then the size, and returns an iterator so the caller writes each element
     * next; the reading side must read both ints, in this order, before the elements.
     */
    public static Iterator writeListHeader(Parcel out, int flags, List list) {
        out.writeInt(flags);
        out.writeInt(list.size());
        return list.iterator();
    }

    public static String concatChar(String prefix, char c) {
        return prefix + c;
    }

    public static View attachAndGetView(Disposable item, String argName, CompositeDisposable attacher, String callback, Disposable target, LoginActivity loginActivity, int errorViewId) {
        Intrinsics.checkParameterIsNotNull(item, argName);
        Intrinsics.checkParameterIsNotNull(attacher, callback);
        attacher.add(target);
        return loginActivity._$_findCachedViewById(errorViewId);
    }

    public static String concatCharString(String pattern, char c, String suffix) {
        return pattern + c + suffix;
    }

    /**
     * Only the size is written, with no flags int, so the reading side reads one int before the
     * elements.
     */
    public static Iterator writeSizeAndIterate(List list, Parcel out) {
        out.writeInt(list.size());
        return list.iterator();
    }

    public static String concatInt(String pattern, int value) {
        return pattern + value;
    }

    /**
     * The iterator starts after the last element, so previous() walks backward; for an empty list
     * hasPrevious() is false at once.
     */
    public static ListIterator listIteratorFromEnd(List list, String expressionName) {
        Intrinsics.checkNotNullExpressionValue(list, expressionName);
        return list.listIterator(list.size());
    }

    /**
     * A UUID string has 36 characters; the first replaceRange swaps s2 up to length for token, and
     * the second acts on that result, so length2 and length3 are positions in the changed text.
     * Replacing 0 until 8 with "ab" leaves 30 characters. Kotlin's replaceRange throws
     * IndexOutOfBoundsException when the end comes before the start.
     */
    public static String generateUuidToken(String s1, int s2, int length, String token, String s3, int length2, int length3, String uuid2) {
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, s1);
        String sb = StringsKt.replaceRange(uuid, s2, length, token).toString();
        Objects.requireNonNull(sb, s3);
        String sb2 = StringsKt.replaceRange(sb, length2, length3, uuid2).toString();
        return sb2;
    }

    /**
     * Entries are copied first, so later changes to allUserData do not show in the result, and
     * writes to the result throw UnsupportedOperationException.
     */
    public static Map unmodifiableMapCopy(HashMap allUserData) {
        return Collections.unmodifiableMap(new HashMap<>(allUserData));
    }

    public static String concatIntString(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    /**
     * Builds a property reference from owner, name and signature and lets Reflection return it as
     * a KProperty1.
     */
    public static KProperty1 getKotlinProperty(Class owner, String name, String signature, int flags) {
        return Reflection.property1(new PropertyReference1Impl(owner, name, signature, flags));
    }

    public static String concatTwoInts(String pattern, int first, String middle, int second) {
        return pattern + first + middle + second;
    }

    public static String concatFive(String pattern, int first, String middle, int second, String suffix) {
        return pattern + first + middle + second + suffix;
    }

    /**
     * Ints are boxed; if two keys are equal, the later put replaces the earlier value.
     */
    public static void putFourEntries(int firstValue, HashMap map, String firstKey, int secondValue, String secondKey, int thirdValue, String thirdKey, int fourthValue, String fourthKey) {
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
        map.put(thirdKey, thirdValue);
        map.put(fourthKey, fourthValue);
    }

    public static String concatLong(String pattern, long value) {
        return pattern + value;
    }

    /**
     * After the header int, true is written as 1 and false as 0; a null Boolean throws
     * NullPointerException on unboxing.
     */
    public static void writeBooleanValue(Parcel out, int header, Boolean value) {
        out.writeInt(header);
        out.writeInt(value ? 1 : 0);
    }

    /**
     * Reads one int from the parcel's current position and adds it, boxed, to list; the returned
     * sum does not depend on the parcel.
     */
    public static int readIntAndAdd(Parcel parcel, ArrayList list, int deviceId, int a2faId) {
        list.add(Integer.valueOf(parcel.readInt()));
        return deviceId + a2faId;
    }

    /**
     * The Integer is unboxed for writing, so a null value throws NullPointerException after the
     * header is already written.
     */
    public static void writeIntegerValue(Parcel out, int header, Integer value) {
        out.writeInt(header);
        out.writeInt(value);
    }

    public static String concatLongString(String pattern, long value, String suffix) {
        return pattern + value + suffix;
    }

    /**
     * The color resource is resolved through the view's own context and theme; an unknown id
     * throws.
     */
    public static void setTextColorRes(TextView textView, int colorRes) {
        textView.setTextColor(textView.getContext().getColor(colorRes));
    }

    public static String concatUri(String pattern, Uri uri) {
        return pattern + uri;
    }
}
