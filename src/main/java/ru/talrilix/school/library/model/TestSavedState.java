/*
 * Serializable snapshot of a test: two timestamps and a list of answer strings, all fixed at
 * construction. The getter returns the stored list itself, not a copy.
 */
package ru.talrilix.school.library.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TestSavedState implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long testAddedTime;
    private final long testBeginTime;
    private final ArrayList<String> testAnswers;

    public TestSavedState(List<String> testAnswers, long testAddedTime, long testBeginTime) {
        this.testAddedTime = testAddedTime;
        this.testBeginTime = testBeginTime;

        // An ArrayList argument is kept as is, and any other list is copied into a new ArrayList,
        // so the cast below always succeeds. A null list skips both steps and is stored as null.
        if (testAnswers != null) {
            if (!(testAnswers instanceof ArrayList)) {
                testAnswers = new ArrayList<String>(testAnswers);
            }
        }
        this.testAnswers = (ArrayList<String>) testAnswers;
    }

    public long getTestAddedTime() {
        return testAddedTime;
    }

    public ArrayList<String> getTestAnswers() {
        return testAnswers;
    }

    public long getTestBeginTime() {
        return testBeginTime;
    }
}
