/*
 * Static helpers build app URLs and open links outside or inside the app. buildAuthenticateUrl
 * wraps a target URL in an /authenticate path carrying session credentials and hands it to
 * buildUrl, which prefixes the scheme and host of the current server environment. openInCustomTab
 * picks a browser that supports Custom Tabs and caches the choice in CustomTabsPackageHelper. When
 * no browser qualifies it falls back to openUrl, which in turn falls back to the in-app
 * WebActivity when no app handles the link. withHttp, extractBase and appendQuery are string
 * helpers for the scheme, host and query.
 */
package app.lesson.modal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.customtabs.CustomTabsPackageHelper;
import app.session.init.AppComponentHolder;
import app.session2.TextBookProvider;
import app.session3.SessionManager;
import app.stand.ServerEnvironment;
import app.stand.StandUrlProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.Contact;
import ru.talrilix.school.library.web.ui.WebActivity;

@Deprecated
public class ExternalLinkOpener {
    public final ConnectivityManager connectivityManager;

    public ExternalLinkOpener(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    /**
     * Builds the path /authenticate?authToken=T&profileId=P&userId=U&backurl=URL from the current
     * session and profile, then resolves it to a full URL with buildUrl, passing openInWebView as
     * its host-choice flag. The back URL is appended as given, after all other parameters.
     */
    public static String buildAuthenticateUrl(String url, boolean openInWebView) {
        Contact currentProfile = TextBookProvider.getCurrentProfile();
        // With no current profile the userId parameter is left empty, giving
        // ...&userId=&backurl=... rather than failing.
        String userId = currentProfile != null ? String.valueOf(currentProfile.getUserId()) : "";
        String profileId = String.valueOf(SessionManager.sessionHolder.profileId);
        return ExternalLinkOpener.buildUrl(new StringBuilder("/authenticate?authToken=")
                .append(SessionManager.sessionHolder.getAuthToken())
                .append("&profileId=").append(profileId)
                .append("&userId=").append(userId)
                .append("&backurl=").append(url)
                .toString(), openInWebView);
    }

    public static String buildUrl(String path, boolean isEjd) {
        ServerEnvironment env = AppComponentHolder.sessionComponent().getPlayerComponent().getStand();
        return StandUrlProvider.resolve(new StringBuilder(
                (isEjd ? env.getEjdScheme() : env.getScheme())
                        + "://"
                        + (isEjd ? env.getEjdHost() : env.getHost())
        )
                .append(path.startsWith("/") ? path : "/" + path)
                .toString());
    }

    public static String extractBase(String url) {
        int ind = url.indexOf("://") + 3;
        ind = url.indexOf("/", ind + 1);
        if (ind < 0) {
            ind = url.length();
        }
        Log.i("web", "base " + url.substring(url.indexOf("://") + 3, ind));
        return url.substring(url.indexOf("://") + 3, ind);
    }

    /**
     * A null context makes this a no-op. The external intent uses the scheme-completed URL, while
     * the WebActivity fallback receives the URL as passed in.
     */
    public static void openUrl(Context context, String url) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ExternalLinkOpener.withHttp(url)));
        // resolveActivity returns null when no installed app handles the VIEW intent, which is the
        // case that switches to the in-app web screen.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            WebActivity.Launcher.start(context, url, false, false);
        }
    }

    /**
     * Assembles a Custom Tabs VIEW intent by hand through its extras, picks a browser package and
     * starts that browser. With no usable package it delegates to openUrl instead.
     */
    public static void openInCustomTab(Context context, String url) {
        Intent customTabsIntent = new Intent(Intent.ACTION_VIEW);
        Integer toolbarColor;
        // ORing in 0xFF000000 forces full alpha, so a color such as 0x801976D2 becomes 0xFF1976D2
        // and the toolbar is never translucent.
        toolbarColor = context.getResources().getColor(R.color.journal_blue) | 0xFF000000;
        customTabsIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
        // A SESSION extra, even one holding a null binder, is what marks a VIEW intent as a Custom
        // Tabs request. It is added only when absent.
        if (!customTabsIntent.hasExtra("android.support.customtabs.extra.SESSION")) {
            Bundle extras = new Bundle();
            extras.putBinder("android.support.customtabs.extra.SESSION", null);
            customTabsIntent.putExtras(extras);
        }
        Integer color = toolbarColor;
        Bundle extras = new Bundle();
        if (color != null) {
            extras.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", color);
        }
        customTabsIntent.putExtras(extras);

        Uri uri = Uri.parse(url);
        CustomTabsPackageHelper helper = CustomTabsPackageHelper.INSTANCE.getInstance();
        // The chosen package is cached in CustomTabsPackageHelper, so the package manager is
        // queried only while the cached value is null. A null result is cached as well, so the
        // search runs again on the next call.
        String packageName = CustomTabsPackageHelper.INSTANCE.getLastPackageName();
        if (packageName == null) {
            PackageManager packageManager = context.getPackageManager();
            // A generic web URL serves only as a probe to find the default browser and every app
            // that can view web links.
            Intent activityIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.example.com"));
            ResolveInfo defaultViewHandlerInfo = packageManager.resolveActivity(activityIntent, 0);
            if (defaultViewHandlerInfo != null) {
                packageName = defaultViewHandlerInfo.activityInfo.packageName;
            } else {
                packageName = null;
            }
            // Keeps only those viewers whose package also answers the CustomTabsService action,
            // that is, browsers that can host a custom tab.
            List<ResolveInfo> resolvedActivityList = packageManager.queryIntentActivities(activityIntent, 0);
            List<String> packagesSupportingCustomTabs = new ArrayList<>();
            for (ResolveInfo info : resolvedActivityList) {
                Intent serviceIntent = new Intent();
                serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
                serviceIntent.setPackage(info.activityInfo.packageName);
                if (packageManager.resolveService(serviceIntent, 0) != null) {
                    packagesSupportingCustomTabs.add(info.activityInfo.packageName);
                }
            }
            if (!packagesSupportingCustomTabs.isEmpty()) {
                // A single supporting browser is used directly, whatever the default browser is.
                if (packagesSupportingCustomTabs.size() == 1) {
                    packageName = packagesSupportingCustomTabs.get(0);
                } else {
                    // The default browser is kept when it supports custom tabs and no specialized handler exists
                    boolean keepDefault = false;
                    if (packageName != null && packageName.length() != 0) {
                        boolean hasSpecializedHandler = true;
                        specializedHandlerFound:
                        {
                            try {
                                List<ResolveInfo> handlers = context.getPackageManager()
                                        .queryIntentActivities(activityIntent, PackageManager.GET_RESOLVED_FILTER);
                                if (handlers != null && handlers.size() != 0) {
                                    for (ResolveInfo handler : handlers) {
                                        IntentFilter filter = handler.filter;
                                        if (filter != null && filter.countDataAuthorities() != 0
                                                && filter.countDataPaths() != 0 && handler.activityInfo != null) {
                                            // Leaving the labelled block here skips the assignment
                                            // below. hasSpecializedHandler therefore stays true
                                            // when any handler's filter names both data
                                            // authorities and data paths.
                                            break specializedHandlerFound;
                                        }
                                    }
                                }
                            } catch (RuntimeException e) {
                                // A runtime exception from the query is logged and then treated as
                                // finding no specialized handler.
                                Tags.e(CustomTabsPackageHelper.INSTANCE.getTAG(), "Runtime exception while getting specialized handlers");
                            }
                            hasSpecializedHandler = false;
                        }
                        keepDefault = !hasSpecializedHandler && packagesSupportingCustomTabs.contains(packageName);
                    }
                    // Otherwise falls back to Chrome builds in a fixed order: stable, beta, dev,
                    // then the local build. If none of them supports custom tabs, no package is
                    // chosen.
                    if (!keepDefault) {
                        if (packagesSupportingCustomTabs.contains("com.android.chrome")) {
                            packageName = "com.android.chrome";
                        } else if (packagesSupportingCustomTabs.contains("com.chrome.beta")) {
                            packageName = "com.chrome.beta";
                        } else if (packagesSupportingCustomTabs.contains("com.chrome.dev")) {
                            packageName = "com.chrome.dev";
                        } else if (packagesSupportingCustomTabs.contains("com.google.android.apps.chrome")) {
                            packageName = "com.google.android.apps.chrome";
                        } else {
                            packageName = null;
                        }
                    }
                }
            } else {
                packageName = null;
            }
            CustomTabsPackageHelper.INSTANCE.setLastPackageName(packageName);
        }
        if (packageName == null) {
            openUrl(context, url);
        } else {
            customTabsIntent.putExtra("android.intent.extra.REFERRER",
                    Uri.parse(new StringBuilder("android-app://")
                            .append(context.getPackageName()).toString()));
            // Pinning the package sends the intent straight to the chosen browser instead of
            // showing a chooser.
            customTabsIntent.setPackage(packageName);
            customTabsIntent.setData(uri);
            context.startActivity(customTabsIntent, null);
        }
    }

    public static String withHttp(String url) {
        String targetUrl = url.trim();
        if (targetUrl.startsWith("http://") || targetUrl.startsWith("https://")) {
            return targetUrl;
        }
        return "http://" + targetUrl;
    }

    /**
     * Returns the URL unchanged for a null or empty map. Otherwise joins the pairs with &,
     * starting with & when the URL already contains ?, so a?x=1 with {b=2} gives a?x=1&b=2. Keys
     * and values are appended without encoding, in the map's iteration order.
     */
    public static String appendQuery(String url, Map<String, String> args) {
        StringBuilder builder = new StringBuilder(url);
        if (args == null || args.isEmpty()) {
            return builder.toString();
        }
        if (url.contains("?")) {
            builder.append("&");
        } else {
            builder.append("?");
        }
        for (String key : args.keySet()) {
            String value = args.get(key);
            builder.append(key).append("=").append(value).append("&");
        }
        builder.setLength(builder.length() - 1); // Удалить последний '&'
        return builder.toString();
    }
}
