/*
 * Has no fields and an empty constructor; Http creates one instance and returns it from post.
 */
package ru.talrilix.school.library.api2.core.instantiators;

public class PostFacade {

    public PostFacade() {
    }
}
