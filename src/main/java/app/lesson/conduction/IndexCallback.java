/*
 * Deprecated single-method callback that receives an int index.
 */
package app.lesson.conduction;

@Deprecated
public interface IndexCallback {

    public abstract void accept(int index);
}
