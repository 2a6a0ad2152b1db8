package ru.talrilix.school.library.api2.core;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import app.core.common.shared.di.ConfiguredApp;
import app.net.http.HttpRequests2;
import app.net.http.RequestFormatter;
import app.stand.network.LoggingInterceptor;
import app.session2.TextBookProvider;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.Contact;

import z2.a0;
import z2.c0;
import z2.e0;
import z2.g0;
import z2.k0;
import z2.l0;
import z2.r0.c;
import z2.z;

public class HttpRequests
{
  public static final String AUTH_TOKEN = "Auth-Token";
  private static final String CONTENT_TYPE = "Content-Type";
  private static final int DEFAULT_TIMEOUT = 30;
  public static final Locale LOCALE = Locale.ENGLISH;
  public static final String LOG_TAG = "HttpRequests";
  public static final String PROFILE_ID = "Profile-Id";
  /**
   * A shared, unbounded cached pool; threads are created as needed and reused.
   */
  public static final Executor executor = Executors.newCachedThreadPool();
  private final e0 client;
  private final c0 mediaTypeJson = c0.c("application/json; charset=utf-8");
  private final c0 mediaTypeText = c0.c("text/plain; charset=utf-8");
  private int userId;
  
  public HttpRequests()
  {
    e0.a builder = new e0.a();
    builder.b(new StethoInterceptor());
    builder.a(new LoggingInterceptor(null));
    TimeUnit unit = TimeUnit.SECONDS;
    // Connect and read timeouts are both 30 seconds.
    builder.c(30L, unit);
    builder.d(30L, unit);
    client = new e0(builder);
  }
  
  private void checkResponse(l0 response, Map<String, String> headers, a0 url)
    throws HttpException
  {
    int code = response.l;
    // Only exactly 200 passes; other 2xx codes such as 201 or 204 are reported as errors.
    if (code != 200)
    {
      // Reading the body here consumes it, so the caller never reads it again after an error.
      String data = response.o.string();
      String description = HttpRequests2.INSTANCE.parseErrorDescription(data);
      throw new HttpException(response.l, url.l, data, description, headers);
    }
  }
  
  private g0.a prepareRequestBuilder(String url, Map<String, String> headers)
  {
    g0.a builder = new g0.a();
    builder.i(url);
    z requestHeaders = z.k(headers);
    builder.e(requestHeaders);
    return builder;
  }
  
  public HttpURLConnection createConnection(String url, String method, Map<String, String> headers)
    throws IOException
  {
    HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
    connection.setRequestMethod(method);
    if (headers != null)
    {
      Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
      while (iterator.hasNext())
      {
        Map.Entry<String, String> entry = iterator.next();
        connection.setRequestProperty(entry.getKey(), entry.getValue());
      }
    }
    return connection;
  }
  
  public HashMap<String, String> defaultProperties()
  {
    HashMap<String, String> properties = new HashMap<>();
    String host = ConfiguredApp.get().getConfig().baseUrl.getHost();
    properties.put("Host", host);
    properties.put("Accept", "application/vnd.api.v1+json");
    // Starts with an empty Cookie header; loadString replaces it for API-prefix URLs.
    properties.put("Cookie", "");
    Contact profile = TextBookProvider.getCurrentProfile();
    int currentUserId;
    // The current profile's id takes precedence over the one set by setUserId.
    if (profile != null) {
      currentUserId = profile.getUserId();
    } else {
      currentUserId = userId;
    }
    // Zero means no user, and the User-Id header is then omitted.
    if (currentUserId != 0)
    {
      String userIdValue = String.valueOf(currentUserId);
      properties.put("User-Id", userIdValue);
    }
    return properties;
  }
  
  public String loadString(String url, String authToken, int profileId, Map<String, String> extraHeaders)
    throws HttpException
  {
    HashMap<String, String> properties = defaultProperties(authToken, profileId);
    // The "jersey" test wins over the API-prefix test; such URLs keep the Auth-Token and
    // Profile-Id headers.
    if (url.contains("jersey"))
    {
      properties.put("Accept", "application/json");
    }
    else if (url.startsWith(ConfiguredApp.get().getConfig().getApiPrefix()))
    {
      // the API prefix takes credentials as cookies instead of headers
      properties.put("Accept", "application/json");
      properties.put("Cookie", "auth_token=" + authToken + "; profile_id=" + profileId);
      // These headers are removed so the credentials are sent only in the cookie.
      properties.remove(AUTH_TOKEN);
      properties.remove(PROFILE_ID);
    }
    HashMap<String, String> requestHeaders = properties;
    if (extraHeaders != null)
    {
      requestHeaders = properties;
      // Extra headers are applied last and override defaults with the same name.
      requestHeaders.putAll(extraHeaders);
    }
    return sendGetString(url, requestHeaders);
  }
  
  public String sendDeleteString(String url, Map<String, String> headers)
    throws HttpException
  {
    g0.a builder = prepareRequestBuilder(url, headers);
    builder.f("DELETE", c.d);
    g0 request = builder.b();
    l0 response = ((z2.r0.g.e)client.b(request)).l();
    checkResponse(response, headers, request.b);
    return response.o.string();
  }
  
  public String sendGetString(String url, Map<String, String> headers)
    throws HttpException
  {
    // An empty or null URL returns null without making a request.
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    g0.a builder = new g0.a();
    builder.e(z.k(headers));
    builder.i(url);
    builder.f("GET", null);
    g0 request = builder.b();
    l0 response = ((z2.r0.g.e)client.b(request)).l();
    checkResponse(response, headers, request.b);
    return response.o.string();
  }
  
  public String sendPostString(String url, String data, Map<String, String> headers)
    throws HttpException
  {
    c0 mediaType = mediaTypeText;
    // The header lookup is case-sensitive. Without "Content-Type" the body is sent as UTF-8 plain
    // text. The map must be non-null.
    String contentType = headers.get("Content-Type");
    if (contentType != null) {
      mediaType = c0.c(contentType);
    }
    g0.a builder = prepareRequestBuilder(url, headers);
    k0 body = k0.c(mediaType, data);
    builder.f("POST", body);
    g0 request = builder.b();
    l0 response = ((z2.r0.g.e)client.b(request)).l();
    checkResponse(response, headers, request.b);
    return response.o.string();
  }
  
  public String sendPutString(String url, String data, Map<String, String> headers)
    throws IOException
  {
    String beginMessage = String.format("begin sendPutString(%s, %s, %s)", new Object[] { url, RequestFormatter.INSTANCE.formatHeaders(headers), data });
    Log.d("HttpRequests", beginMessage);
    HttpURLConnection connection = createConnection(url, "PUT", headers);
    connection.setDoOutput(true);
    // The body is written before the response is read; writeBytes keeps only the low byte of each
    // char, so non-Latin-1 text is altered.
    DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
    outputStream.writeBytes(data);
    outputStream.flush();
    outputStream.close();
    String result = null;
    try
    {
      InputStream inputStream = connection.getInputStream();
      Charset charset = v0.a0.a.a;
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset), 8192);
      String text;
      try
      {
        text = v2.a.u.a.w2(reader);
      }
      catch (Throwable readError)
      {
        try
        {
          throw readError;
        }
        catch (Throwable rethrown)
        {
          v2.a.u.a.C(reader, readError);
          throw rethrown;
        }
      }
      // The reader is closed on success here, and on failure in the catch above, before the error
      // propagates.
      v2.a.u.a.C(reader, null);
      HttpRequests2.INSTANCE.checkResponse(connection, text, headers);
      result = text;
    }
    catch (IOException ioException)
    {
      StringBuilder message = new StringBuilder("Exception while executing request (Http ");
      message.append(connection.getResponseCode());
      message.append(')');
      Tags.w(message.toString(), new RuntimeException(ioException), "ApiUtils");
      if (connection.getErrorStream() != null) {
        HttpRequests2.INSTANCE.checkResponse(connection, null, headers);
      }
    }
    catch (HttpException httpException)
    {
      // A 401 is only logged when the user is logged in. Every HttpException caught here leaves
      // result null.
      if ((httpException.responseCode == 401) && (TextBookProvider.companion.getInstance().isLoggedIn()))
      {
        StringBuilder message = new StringBuilder();
        message.append("Session died due to (will restart app): ");
        message.append(httpException);
        Tags.w(message.toString(), "HttpRequests");
      }
    }
    String endMessage = String.format("end sendPutString(%s, %s, %s)", new Object[] { url, RequestFormatter.INSTANCE.formatHeaders(headers), data });
    Log.d("HttpRequests", endMessage);
    // Null on any handled failure, so callers cannot tell an error from an empty response.
    return result;
  }
  
  public void setUserId(int userId)
  {
    this.userId = userId;
  }
  
  public HashMap<String, String> defaultProperties(String authToken)
  {
    HashMap<String, String> properties = defaultProperties();
    if (authToken != null) {
      properties.put("Auth-Token", authToken);
    }
    return properties;
  }
  
  public HashMap<String, String> defaultProperties(String authToken, int profileId)
  {
    HashMap<String, String> properties = defaultProperties(authToken);
    // Profile-Id is always sent, even when profileId is 0.
    properties.put("Profile-Id", String.valueOf(profileId));
    return properties;
  }
  
  public static abstract interface HttpAsyncListener
  {
    public abstract void onError(Exception exception);
    
    public abstract void onHttpError(int code, String message);
  }
}
