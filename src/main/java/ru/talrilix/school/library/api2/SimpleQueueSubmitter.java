/*
 * Base for queue submitters whose request is fully described by the call arguments. The final
 * getRequest asks the abstract hooks for the URL, body, headers, HTTP method and meta in that
 * order, then packs them with getTaskType into a Request.
 */
package ru.talrilix.school.library.api2;

import app.session3.Session;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import ru.talrilix.school.library.api2.core.QueueSubmitter;
import ru.talrilix.school.library.api2.queue.Request;

public abstract class SimpleQueueSubmitter
  extends QueueSubmitter
{
  public SimpleQueueSubmitter(Session session)
  {
    super(session);
  }
  
  @Override
  public final Request getRequest(int id, Object[] args)
  {
    String url = getUrl(args);
    String body = getBody(args);
    HashMap<String, String> headers = new HashMap<>();
    // A fresh map is created on each call and filled by the subclass, which adds entries rather
    // than returning a map.
    putHeaders(args, headers);
    Request.HttpMethod httpMethod = getHttpMethod(args);
    Serializable meta = getMeta(args);
    return new Request(url, body, headers, httpMethod, getTaskType(), meta);
  }
  
  public abstract String getBody(Object[] args);
  
  public abstract Request.HttpMethod getHttpMethod(Object[] args);
  
  public abstract Serializable getMeta(Object[] args);
  
  public abstract String getUrl(Object[] args);
  
  public abstract void putHeaders(Object[] args, Map<String, String> headers);
}
