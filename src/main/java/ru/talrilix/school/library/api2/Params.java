/*
 * Serializable wrapper around one data object; the varargs constructor stores the argument array
 * itself.
 */
package ru.talrilix.school.library.api2;

import java.io.Serializable;

public class Params
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  private Object data;
  
  public Params(Object data)
  {
    this.data = data;
  }
  
  public Params(Object... data)
  {
    this.data = data;
  }
  
  public Object getData()
  {
    return data;
  }
}
