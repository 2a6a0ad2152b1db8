/*
 * Performs blocking HTTP calls and builds the standard request headers. GET, POST and DELETE go
 * through one OkHttp client with 30-second connect and read timeouts, and any response other than
 * 200 becomes an HttpException carrying the parsed error description. PUT uses HttpURLConnection
 * directly, logs the failures it catches and returns null in those cases. defaultProperties builds
 * the base headers, taking the user id from the current profile or from setUserId, and its
 * overloads add the token and profile id; loadString adjusts these for certain URLs before a GET.
 */
package ru.talrilix.school.library.api2.core;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import app.auth.session.CommonUtilsKt;
import app.session.init.AppComponentHolder;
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

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequests
{
  /**
   * The overloads below put the same names as literals, and loadString removes them through these
   * constants, so the two must stay equal.
   */
  public static final String AUTH_TOKEN = "Auth-Token";
  private static final String CONTENT_TYPE = "Content-Type";
  private static final int DEFAULT_TIMEOUT = 30;
  public static final Locale LOCALE = Locale.ENGLISH;
  public static final String LOG_TAG = "HttpRequests";
  public static final String PROFILE_ID = "Profile-Id";
  /**
   * Cached pool: threads are created on demand and idle ones are reused.
   */
  public static final Executor executor = Executors.newCachedThreadPool();
  private final OkHttpClient client;
  private final MediaType mediaTypeJson = MediaType.parse("application/json; charset=utf-8");
  private final MediaType mediaTypeText = MediaType.parse("text/plain; charset=utf-8");
  /**
   * Fallback for the User-Id header when there is no current profile; 0 means the header is left
   * out.
   */
  private int userId;
  
  public HttpRequests()
  {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    // Stetho sees traffic at the network layer, while LoggingInterceptor sees it at the
    // application layer.
    builder.addNetworkInterceptor(new StethoInterceptor());
    builder.addInterceptor(new LoggingInterceptor(null));
    TimeUnit unit = TimeUnit.SECONDS;
    builder.connectTimeout(30L, unit);
    builder.readTimeout(30L, unit);
    client = builder.build();
  }
  
  private void checkResponse(Response response, Map<String, String> headers, HttpUrl url)
    throws IOException, HttpException
  {
    int code = response.code();
    // Only exactly 200 passes; a 201 or 204 also throws.
    if (code != 200)
    {
      // Reading the body consumes it, and it travels on in the exception as data.
      String data = response.body().string();
      String description = HttpRequests2.INSTANCE.parseErrorDescription(data);
      throw new HttpException(response.code(), url.toString(), data, description, headers);
    }
  }
  
  private Request.Builder prepareRequestBuilder(String url, Map<String, String> headers)
  {
    Request.Builder builder = new Request.Builder();
    builder.url(url);
    // Headers.of rejects null names or values, so every header value passed in must be non-null.
    Headers requestHeaders = Headers.of(headers);
    builder.headers(requestHeaders);
    return builder;
  }
  
  public HttpURLConnection createConnection(String url, String method, Map<String, String> headers)
    throws IOException
  {
    HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
    connection.setRequestMethod(method);
    // Null headers are allowed here, unlike on the OkHttp paths.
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
    // Host is read from the session component's stand on every call.
    String host = AppComponentHolder.sessionComponent().getPlayerComponent().getStand().getHost();
    properties.put("Host", host);
    properties.put("Accept", "application/vnd.api.v1+json");
    // loadString overwrites this header for URLs under the API base.
    properties.put("Cookie", "");
    Contact profile = TextBookProvider.getCurrentProfile();
    int currentUserId;
    // The current profile takes priority: profile user 42 gives User-Id 42 even after
    // setUserId(7). A resulting id of 0 omits the header.
    if (profile != null) {
      currentUserId = profile.getUserId();
    } else {
      currentUserId = userId;
    }
    if (currentUserId != 0)
    {
      String userIdValue = String.valueOf(currentUserId);
      properties.put("User-Id", userIdValue);
    }
    return properties;
  }
  
  public String loadString(String url, String authToken, int profileId, Map<String, String> extraHeaders)
    throws IOException, HttpException
  {
    // Starts from the base headers plus Auth-Token and Profile-Id.
    HashMap<String, String> properties = defaultProperties(authToken, profileId);
    // The jersey check runs first, so a URL under the API base that also contains "jersey" keeps
    // its credentials in headers.
    if (url.contains("jersey"))
    {
      properties.put("Accept", "application/json");
    }
    else if (url.startsWith(CommonUtilsKt.getApiBaseUrl()))
    {
      // the API prefix takes credentials as cookies instead of headers
      properties.put("Accept", "application/json");
      // Token abc and profile 5 give "auth_token=abc; profile_id=5", replacing the empty Cookie.
      properties.put("Cookie", "auth_token=" + authToken + "; profile_id=" + profileId);
      properties.remove(AUTH_TOKEN);
      properties.remove(PROFILE_ID);
    }
    HashMap<String, String> requestHeaders = properties;
    // Extra headers are merged into the same map and override defaults with the same name; a
    // caller-supplied Accept replaces application/json.
    if (extraHeaders != null)
    {
      requestHeaders = properties;
      requestHeaders.putAll(extraHeaders);
    }
    return sendGetString(url, requestHeaders);
  }
  
  public String sendDeleteString(String url, Map<String, String> headers)
    throws IOException, HttpException
  {
    Request.Builder builder = prepareRequestBuilder(url, headers);
    builder.delete();
    Request request = builder.build();
    Response response = client.newCall(request).execute();
    checkResponse(response, headers, request.url());
    return response.body().string();
  }
  
  public String sendGetString(String url, Map<String, String> headers)
    throws IOException, HttpException
  {
    // A null or empty URL returns null without sending any request.
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    Request.Builder builder = new Request.Builder();
    builder.headers(Headers.of(headers));
    builder.url(url);
    builder.method("GET", null);
    Request request = builder.build();
    Response response = client.newCall(request).execute();
    checkResponse(response, headers, request.url());
    return response.body().string();
  }
  
  public String sendPostString(String url, String data, Map<String, String> headers)
    throws IOException, HttpException
  {
    // The media type defaults to UTF-8 plain text unless the headers carry Content-Type, which is
    // parsed as given; headers must be non-null here.
    MediaType mediaType = mediaTypeText;
    String contentType = headers.get("Content-Type");
    if (contentType != null) {
      mediaType = MediaType.parse(contentType);
    }
    Request.Builder builder = prepareRequestBuilder(url, headers);
    RequestBody body = RequestBody.create(mediaType, data);
    builder.method("POST", body);
    Request request = builder.build();
    Response response = client.newCall(request).execute();
    checkResponse(response, headers, request.url());
    return response.body().string();
  }
  
  public String sendPutString(String url, String data, Map<String, String> headers)
    throws IOException, HttpException
  {
    // The URL, formatted headers and full body are logged at debug level on entry and on exit.
    String beginMessage = String.format("begin sendPutString(%s, %s, %s)", new Object[] { url, RequestFormatter.INSTANCE.formatHeaders(headers), data });
    Log.d("HttpRequests", beginMessage);
    // PUT bypasses the OkHttp client, so its interceptors and 30-second timeouts do not apply.
    HttpURLConnection connection = createConnection(url, "PUT", headers);
    connection.setDoOutput(true);
    // The body is written as UTF-8 before the response is read.
    DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
    try
    {
      outputStream.write(data.getBytes(kotlin.text.Charsets.UTF_8));
      outputStream.flush();
    }
    finally
    {
      outputStream.close();
    }
    String result = null;
    try
    {
      InputStream inputStream = connection.getInputStream();
      Charset charset = kotlin.text.Charsets.UTF_8;
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset), 8192);
      String text;
      try
      {
        // The reader is closed whether or not reading fails, and a failure while closing is
        // attached to the read error instead of replacing it.
        text = kotlin.io.TextStreamsKt.readText(reader);
      }
      catch (Throwable readError)
      {
        try
        {
          throw readError;
        }
        catch (Throwable rethrown)
        {
          kotlin.io.CloseableKt.closeFinally(reader, readError);
          throw rethrown;
        }
      }
      kotlin.io.CloseableKt.closeFinally(reader, null);
      // The body read above is handed to HttpRequests2.checkResponse; an HttpException thrown
      // there is caught below.
      HttpRequests2.INSTANCE.checkResponse(connection, text, headers);
      // result stays null unless both the read and the check succeed.
      result = text;
    }
    catch (IOException ioException)
    {
      // getInputStream throws IOException for error statuses, which lands here. The failure is
      // logged with the response code, and if an error stream exists the check reruns without a
      // body; any HttpException it throws leaves this method.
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
      // A 401 while logged in is only logged, and other codes are dropped silently; the exception
      // is not rethrown, so null is returned.
      if ((httpException.responseCode == 401) && (TextBookProvider.getInstance().isLoggedIn()))
      {
        StringBuilder message = new StringBuilder();
        message.append("Session died due to (will restart app): ");
        message.append(httpException);
        Tags.w(message.toString(), "HttpRequests");
      }
    }
    String endMessage = String.format("end sendPutString(%s, %s, %s)", new Object[] { url, RequestFormatter.INSTANCE.formatHeaders(headers), data });
    Log.d("HttpRequests", endMessage);
    return result;
  }
  
  public void setUserId(int userId)
  {
    // Used only when there is no current profile; 0 leaves out the User-Id header.
    this.userId = userId;
  }
  
  /**
   * A null token leaves out the Auth-Token header.
   */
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
    // Profile-Id is always added, even when profileId is 0.
    properties.put("Profile-Id", String.valueOf(profileId));
    return properties;
  }
  
  /**
   * Separates general exceptions from HTTP errors that carry a status code and message.
   */
  public static abstract interface HttpAsyncListener
  {
    public abstract void onError(Exception exception);
    
    public abstract void onHttpError(int code, String message);
  }
}
