/*
 * Nests a serializable Task type that holds a single float result, set once in its constructor.
 */
package ru.talrilix.school.library.model;

import java.io.Serializable;

public class TestAttempt {

    public static class Task implements Serializable {
        private final float result;

        public Task(float result) {
            this.result = result;
        }

        public float getResult() {
            return result;
        }
    }

}
