/*
 * Deprecated holder with only a public timestamp field and no behaviour.
 */
package app.lesson.modal;

@Deprecated
public class TimedValue {
    public long timestamp;

}
