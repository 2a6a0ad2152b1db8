package app.book.content;

/**
 * Действие над историей просмотра
 */
public abstract class HistoryAction {
    /**
     * Отмена действия; по умолчанию ничего не делает
     */
    public void rollback() {
    }

    /**
     * Выполнение действия
     */
    abstract public void execute();
}
