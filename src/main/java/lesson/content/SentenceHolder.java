/*
 * Exposes a sentence together with the words that come before and after it.
 */
package lesson.content;

public interface SentenceHolder {
   String getSentence();

   String getWordsAfter();

   String getWordsBefore();
}
