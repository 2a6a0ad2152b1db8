/*
 * Checked exception carrying an HTTP failure's status code, URL, response body and request
 * headers, with a separate exception message. getDetailMessage formats the code, body, URL and
 * headers for logging, while toString leaves out both the headers and the message.
 */
package ru.talrilix.school.library.api2.core;

import java.util.Locale;
import java.util.Map;

public class HttpException
  extends Exception
{
  private static final long serialVersionUID = 1L;
  private final String data;
  private final Map<String, String> headers;
  /**
   * Public as well as exposed through the getter; HttpRequests reads it directly to test for 401.
   */
  public final int responseCode;
  private final String url;
  
  public HttpException(int responseCode, String url, String data, String message, Map<String, String> headers)
  {
    super(message);
    this.responseCode = responseCode;
    this.data = data;
    this.url = url;
    this.headers = headers;
  }
  
  public String getData()
  {
    return data;
  }
  
  public String getDetailMessage()
  {
    // Locale.US keeps the digits ASCII whatever the device locale. The "message:" slot shows the
    // response body rather than the exception message, so code 404 with body B gives "HTTP 404,
    // message: B, ...".
    return String.format(Locale.US, "HTTP %d, message: %s, url: %s, headers: %s", new Object[] { Integer.valueOf(getResponseCode()), getData(), getUrl(), getHeaders() });
  }
  
  public Map<String, String> getHeaders()
  {
    return headers;
  }
  
  public int getResponseCode()
  {
    return responseCode;
  }
  
  public String getUrl()
  {
    return url;
  }
  
  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder("HttpException{responseCode=");
    builder.append(responseCode);
    builder.append(", url='");
    builder.append(url);
    builder.append('\'');
    builder.append(", data='");
    builder.append(data);
    builder.append('\'');
    builder.append('}');
    return builder.toString();
  }
}
