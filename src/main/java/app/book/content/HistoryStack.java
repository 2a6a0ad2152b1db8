package app.book.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.model.HistoryEntry;

/**
 * Класс для хранения нескольких записей для истории
 */
public class HistoryStack implements Parcelable {
    /**
     * Restores the stack from a Parcel in the order writeToParcel wrote it: entries, then current
     * index, then backIndex.
     */
    public static final Creator<HistoryStack> CREATOR = new Creator<HistoryStack>() {
        @Override
        public HistoryStack createFromParcel(Parcel in) {
            return new HistoryStack(in);
        }

        @Override
        public HistoryStack[] newArray(int size) {
            return new HistoryStack[size];
        }
    };
    /**
     * Список записей истории
     */
    public List<HistoryEntry> entries = new ArrayList<>();
    /**
     * Индекс последней текущей записи, открытой в направлении BACK
     */
    public int backIndex = -1;
    /**
     * -1 means there is no current entry; that is the value of an empty stack.
     */
    public int currentIndex = -1;

    public HistoryStack() {
    }

    public HistoryStack(Parcel in) {
        // Entries are read before the index so setCurrentIndex can check the range and the
        // direction.
        in.readTypedList(entries, HistoryEntry.CREATOR);
        setCurrentIndex(in.readInt());
        // The saved backIndex is set after setCurrentIndex, so it overrides any value that call
        // has just set.
        backIndex = in.readInt();
    }

    /**
     * Находит запись в истории, соответствующую запрашиваемому адресу
     * Перебирает содержимое в обратном порядке, таким образом определяя самую последнюю из возможных
     *
     * @param address адрес, для которого нужно прочитать информацию
     * @return экземпляр записи истории, которая соответствует заданному адресу
     */
    public HistoryEntry findEntry(ContentEntry address) {
        // Returns the most recent match and null if none exists; equality follows
        // ContentEntry.equals.
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).getEntry().equals(address)) {
                return entries.get(i);
            }
        }
        return null;
    }

    /**
     * Возвращает историческую запись с соответствующим индексом или null, если индекс некорректный
     *
     * @param idx позиция записи, которую нужно получить
     * @return запись с соответствующим индексом или null, если индекс некорректный
     */
    public HistoryEntry getEntryAt(int idx) {
        return idx >= 0 && idx < entries.size() ? entries.get(idx) : null;
    }

    /**
     * Возвращает HistoryEntry текущей статьи в понимании модели истории
     *
     * @return текущая запись истории или null, если индекс некорректный
     */
    public HistoryEntry getCurrentEntry() {
        return currentIndex >= 0 && currentIndex < entries.size() ? entries.get(currentIndex) : null;
    }

    /**
     * Запоминает текущий индекс и обновляет backIndex, если запись открыта в направлении BACK
     */
    public final void setCurrentIndex(int currentIndex) {
        // The index is stored even when it is out of range; backIndex changes only for a valid
        // entry whose direction is BACK.
        this.currentIndex = currentIndex;
        if (currentIndex >= 0 && currentIndex < entries.size()) {
            if (entries.get(this.currentIndex).getAppearance() == NavigationDirection.BACK) {
                backIndex = this.currentIndex;
            }
        }
    }

    /**
     * Возвращает количество записей в истории
     */
    public int size() {
        return entries.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeTypedList(entries);
        dest.writeInt(currentIndex);
        dest.writeInt(backIndex);
    }
}
