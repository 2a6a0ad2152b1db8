/*
 * Serializable value holding five string fields that are fixed at construction. Equality and
 * hashing look only at id, type and path, so two instances that differ only in name or version are
 * equal. id is dereferenced without a null check in equals and hashCode.
 */
package ru.talrilix.school.library.api2;

import java.io.Serializable;

public class EntityBookUsageStatistics
  implements Serializable
{
  public final String id;
  public final String name;
  public final String path;
  public final String type;
  public final String version;
  
  /**
   * The parameter order is id, version, type, path, name, which differs from the order the fields
   * are declared in.
   */
  public EntityBookUsageStatistics(String id, String version, String type, String path, String name)
  {
    this.id = id;
    this.version = version;
    this.type = type;
    this.path = path;
    this.name = name;
  }
  
  /**
   * Null-tolerant comparison: two nulls are equal, a null and a non-null are not, and two
   * non-nulls defer to equals.
   */
  public static boolean staticEquals(EntityBookUsageStatistics first, EntityBookUsageStatistics second)
  {
    boolean bool;
    if (((first == null) && (second == null)) || ((first != null) && (first.equals(second)))) {
      bool = true;
    } else {
      bool = false;
    }
    return bool;
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    // The classes must match exactly, so a subclass instance never equals an instance of this
    // class.
    if ((other != null) && (getClass() == other.getClass()))
    {
      EntityBookUsageStatistics statistics = (EntityBookUsageStatistics)other;
      if (!id.equals(statistics.id)) {
        return false;
      }
      String value = type;
      if (value != null ? !value.equals(statistics.type) : statistics.type != null) {
        return false;
      }
      value = path;
      String otherPath = statistics.path;
      if (value != null ? !value.equals(otherPath) : otherPath != null) {
        return false;
      }
      return true;
    }
    return false;
  }
  
  @Override
  public int hashCode()
  {
    // Uses the 31-multiplier scheme over the same three fields as equals, with a null type or path
    // contributing 0; for example, id hash h, type null and path hash p give (h*31 + 0)*31 + p.
    int result = id.hashCode() * 31;
    String value = type;
    int hash;
    if (value != null) {
      hash = value.hashCode();
    } else {
      hash = 0;
    }
    result = (result + hash) * 31;
    value = path;
    if (value != null) {
      hash = value.hashCode();
    } else {
      hash = 0;
    }
    return result + hash;
  }
  
  @Override
  public String toString()
  {
    // name and version are left out, matching the fields that equals compares.
    StringBuilder builder = new StringBuilder("EntityBookUsageStatistics{id=");
    builder.append(id);
    builder.append(", type=");
    builder.append(type);
    builder.append(", path='");
    builder.append(path);
    builder.append('\'');
    builder.append('}');
    return builder.toString();
  }
}
