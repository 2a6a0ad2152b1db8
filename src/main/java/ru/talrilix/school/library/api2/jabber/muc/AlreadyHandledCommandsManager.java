/*
 * Decides whether a received MUC command was already handled, per sender nick, using a persisted
 * "handled till" send time for that nick plus rows of the muc_commands table for the current
 * lesson. isAlreadyHandled treats commands newer than that time as new, older ones as handled, and
 * for an equal time compares against the rows stored for that exact time. onBunchOfCommandsHandled
 * runs on the background executor, groups handled commands by nick, advances each nick's timestamp
 * in shared preferences, periodically deletes that nick's rows and inserts the bunch. The last*
 * fields record the most recent isAlreadyHandled inputs for callers to read.
 */
package ru.talrilix.school.library.api2.jabber.muc;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.util.LongSparseArray;

import app.di.context.LessonStatePreferences;
import app.lesson.state.DataSource;
import app.lesson.state.LessonSavedStateStore;
import app.session2.TextBookProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.muc.MucCommandExtended;
import ru.talrilix.school.library.model.muc.UnparsedMucCommand;

public class AlreadyHandledCommandsManager {
    /**
     * Milliseconds, compared with differences of System.currentTimeMillis, so cleanups for a nick
     * are at least ten seconds apart.
     */
    private static final long CLEANUP_EVERY = 10000;

    private final LongSparseArray<List<UnparsedMucCommand>> commandsForTimeMap = new LongSparseArray<>();
    private final LessonSavedStateStore source;

    private long lastCommandSendTime, lastHandledCommandsTill, lastCleanup;
    private String lastSenderNick;

    public AlreadyHandledCommandsManager(LessonSavedStateStore source) {
        this.source = source;
        lastCleanup = System.currentTimeMillis();
    }

    /**
     * Returns 0 for an empty bunch, which never exceeds a stored timestamp.
     */
    private long getMaxQueryTime(List<MucCommandExtended> bunch) {
        long answer = 0;
        for (MucCommandExtended w : bunch)
            answer = Math.max(answer, w.getSendTime());
        return answer;
    }

    /**
     * Runs on the executor thread for one nick's share of a handled bunch.
     */
    private void processHandledCommands(List<MucCommandExtended> bunch, String senderNick) {
        long handledTillTimestamp = source.getHandledTillTimestamp(senderNick);
        long maxQueryTime = getMaxQueryTime(bunch);
        boolean wroteTime = false;
        // The timestamp only moves forward; the preference key is the base timestamp key, an
        // underscore and the nick, and apply writes it asynchronously.
        if(maxQueryTime > handledTillTimestamp) {
            wroteTime = true;
            Tags.d("writing time: " + senderNick + " -> " + maxQueryTime, "LESSON_SAVED_STATE", "MUC_COMMAND_HANDLER");
            LessonStatePreferences preferences = source.preferences;
            SharedPreferences.Editor editor = preferences.getPreferences().edit();
            editor.putLong(preferences.getMucCommandsTimestampKey() + "_" + senderNick, maxQueryTime);
            editor.apply();
        }
        // Cleanup runs only when the timestamp advanced and ten seconds have passed: with
        // lastCleanup at 0, a write at 12000 cleans and sets lastCleanup to 12000, while a write
        // at 15000 skips cleanup. Rows are deleted before the bunch is inserted, so the current
        // bunch's rows survive.
        if(wroteTime) {
            long curTime = System.currentTimeMillis();
            if(curTime - lastCleanup >= CLEANUP_EVERY) {
                Tags.d("Чистим команды в muc_commands для ника " + senderNick, "LESSON_SAVED_STATE");
                source.ensureDatabase();
                try {
                    source.database.delete("muc_commands", "lesson_id=" + source.lessonId + " and sender_nick=?",
                            new String[]{senderNick});
                } catch (SQLiteException e) {
                    Tags.e("Не удалось очистить сохраненные MUC команды", e, "LESSON_SAVED_STATE");
                }
                lastCleanup = curTime;
            }
        }
        if(bunch.size() > 0) {
            boolean inTransaction = false;
            try {
                // The flag is set only once beginTransaction succeeds, so endTransaction is never
                // called for a transaction that did not start.
                source.openDatabase();
                source.database.beginTransaction();
                inTransaction = true;
                for(MucCommandExtended commandExtended : bunch) {
                    if(commandExtended == null) {
                        Log.e(source.getClass().getName(), "Потенциальная ошибка: одна из сущностей null");
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("lesson_id", source.lessonId);
                    // Serialization can throw IOException, which aborts the loop; the transaction
                    // is then ended without being marked successful, so the whole bunch rolls
                    // back.
                    values.put("command", DataSource.mapper.writeValueAsString(commandExtended.getMucCommand()));
                    values.put("query_time", commandExtended.getSendTime());
                    values.put("TYPE", commandExtended.getType().toString());
                    values.put("from_user_id", commandExtended.getFromUserId());
                    values.put("sender_nick", commandExtended.getSenderNick());
                    // CONFLICT_REPLACE overwrites a row that clashes with an inserted one on a
                    // table constraint instead of failing the batch.
                    source.database.insertWithOnConflict("muc_commands", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                source.database.setTransactionSuccessful();
            } catch (SQLiteException | IOException e) {
                Log.e("LESSON_SAVED_STATE", "Не удалось записать команды в базу", e);
            } finally {
                if(inTransaction)
                    source.database.endTransaction();
            }
        }
    }

    /**
     * Each nick's list keeps the commands in their original order.
     */
    private Map<String, List<MucCommandExtended>> splitBySenderNick(List<MucCommandExtended> commands) {
        Map<String, List<MucCommandExtended>> answer = new HashMap<>();
        for(MucCommandExtended commandExtended : commands) {
            String senderNick = commandExtended.getSenderNick();
            List<MucCommandExtended> temp = answer.get(senderNick);
            if(temp == null) {
                temp = new ArrayList<>();
                answer.put(senderNick, temp);
            }
            temp.add(commandExtended);
        }
        return answer;
    }

    public long getLastCommandSendTime() {
        return lastCommandSendTime;
    }

    public long getLastHandledCommandsTill() {
        return lastHandledCommandsTill;
    }

    public String getLastSenderNick() {
        return lastSenderNick;
    }

    /**
     * Worked example with a handled-till time of 1000: a send time of 1001 gives false, 999 gives
     * true, and 1000 falls through to the table lookup.
     */
    public boolean isAlreadyHandled(MucCommandExtended commandExtended) {
        long sendTime = commandExtended.getSendTime();
        long handledTill = source.getHandledTillTimestamp(commandExtended.getSenderNick());
        this.lastCommandSendTime = sendTime;
        this.lastHandledCommandsTill = handledTill;
        lastSenderNick = commandExtended.getSenderNick();
        UnparsedMucCommand parsed = UnparsedMucCommand.fromExtended(commandExtended);
        // An unparsable command counts as not handled, so it is processed again.
        if(parsed == null) {
            Tags.w("Ошибка при парсинге", new Throwable(), "LESSON_LIFECYCLE", "IN_LESSON");
            return false;
        }
        if(sendTime > handledTill)
            return false;
        if(sendTime < handledTill)
            return true;
        // Same send time as the last handled one: compare with the commands saved for that moment
        String senderNick = commandExtended.getSenderNick();
        List<UnparsedMucCommand> _temp = new ArrayList<>();
        Cursor cursor = null;
        try {
            source.openDatabase();
            // The lesson id and send time are put into the SQL text, while the nick is bound as an
            // argument.
            String selection = "lesson_id=" + source.lessonId + " and sender_nick=? and query_time=" + sendTime;
            cursor = source.database.query("muc_commands", new String[]{"query_time", "command"}, selection,
                    new String[]{senderNick}, null, null, null);
            int queryTimeIndex = cursor.getColumnIndex("query_time");
            int commandIndex = cursor.getColumnIndex("command");
            while(cursor.moveToNext()) {
                long queryTime = cursor.getLong(queryTimeIndex);
                String command = cursor.getString(commandIndex);
                _temp.add(new UnparsedMucCommand(senderNick, queryTime, command));
            }
        } catch (SQLiteException e) {
            Log.e("LESSON_SAVED_STATE", "Не удалось получить сохраненные команды MUC", e);
        } finally {
            if(cursor != null)
                cursor.close();
        }
        commandsForTimeMap.put(sendTime, _temp);
        for(UnparsedMucCommand ent : _temp)
            if(ent.equals(parsed))
                return true;
        return false;
    }

    /**
     * The list is read later on the executor thread and is not copied here, and the new timestamps
     * become visible to isAlreadyHandled only after that task runs.
     */
    public void onBunchOfCommandsHandled(List<MucCommandExtended> bunchOfCommands) {
        TextBookProvider.getInstance().backgroundExecutor.execute(() -> {
            Map<String, List<MucCommandExtended>> classifiedBySenderNick = splitBySenderNick(bunchOfCommands);
            for(Map.Entry<String, List<MucCommandExtended>> entry : classifiedBySenderNick.entrySet()) {
                processHandledCommands(entry.getValue(), entry.getKey());
            }
        });
    }
}
