/*
 * Records how one test, identified by its content entry, was answered: an answer status that
 * defaults to UNKNOWN, plus optional text information. It is built either from a content entry,
 * which is copied, or from a received test answer, whose entry is looked up in the book content
 * cache. Equality and hash code depend only on the test entry, so two results for the same test
 * compare equal whatever their status.
 */
package ru.talrilix.school.library.model;

import app.session.init.AppComponentHolder;
import app.book.BookContentCache;

import java.io.Serializable;

import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.model.muc.commands.TestAnswer;

import base.app.util.common.CommonUtils;

/**
 * Результат ответа на тест
 */
public class TestAnswerResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Запись контента, описывающая тест
     */
    public final ContentEntry testEntry;


    /**
     * Статус ответа на тест
     */
    private QuestionStatus mResultType;

    /**
     * Информация о тесте
     */
    private String testInformation;

    /**
     * The entry goes through ContentEntry's copy constructor. The status starts as UNKNOWN, so
     * isAnswered returns false until setResultType is called.
     */
    public TestAnswerResult(ContentEntry testEntry, int variant) {
        super();
        this.testEntry = new ContentEntry(testEntry);
        this.mResultType = QuestionStatus.UNKNOWN;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TestAnswerResult other = (TestAnswerResult) obj;
        if (testEntry == null) {
            if (other.testEntry != null)
                return false;
        } else if (!testEntry.equals(other.testEntry))
            return false;
        return true;
    }

    public QuestionStatus getResultType() {
        return mResultType;
    }

    /**
     * Returns the status's position in QuestionStatus declaration order, so reordering the enum
     * constants changes these numbers.
     */
    public int getStatus() {
        return mResultType.ordinal();
    }

    public String getTestInformation() {
        return testInformation;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((testEntry == null) ? 0 : testEntry.hashCode());
        return result;
    }

    /**
     * Any status other than UNKNOWN counts as answered.
     */
    public boolean isAnswered() {
        return mResultType != QuestionStatus.UNKNOWN;
    }

    public void setResultType(QuestionStatus resultType) {
        this.mResultType = resultType;
    }

    public void setTestInformation(String testInformation) {
        this.testInformation = testInformation;
    }

    @Override
    public String toString() {
        return CommonUtils.newBuilder("TestAnswerResult{testEntry=").append(testEntry).append(", testInformation='")
                .append(testInformation).append('\'').append('}').toString();
    }

    /**
     * The base id string is parsed as base 16 to choose the content provider. The entry path is
     * the unparsed base id, a dot, then the object id. Example: base id "1a" with object id 7
     * selects provider 26 and path "1a.7". A base id that is not valid hexadecimal makes
     * Long.valueOf throw NumberFormatException.
     */
    public TestAnswerResult(TestAnswer testAnswer, int timestamp) {

        AppComponentHolder.sessionComponent();
        // the base id is a hexadecimal number
        this.testEntry = BookContentCache
                .getProvider(Long.valueOf(testAnswer.getBaseId(), 16))
                .getEntryForPath(testAnswer.getBaseId() + "." + testAnswer.getObjectId());
        this.mResultType = testAnswer.getStatus();
        testInformation = testAnswer.getTestInformation();

    }

}
