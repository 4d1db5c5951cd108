/*
 * Serves riddles from a bundled SQLite database and works out which riddles the player may open. A
 * riddle counts as answered when its read_count column is -1. At most three unanswered riddles,
 * the lowest ids, are available at once. Their ids are cached in availableRiddlesIds, and
 * markAnswered clears that cache so the next lookup queries the table again. getState,
 * getNextAvailableRiddleId and getAvailableAndOneExtra all build on that cached list, and riddle
 * and answer text are decrypted as they are read.
 */
package com.renvinor.riddles;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.renvinor.riddles.ui.support.Cencrypt;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class RiddleService extends SQLiteAssetHelper {


    public enum State {
        ANSWERED, AVAILABLE, NOT_AVAILABLE;

        public boolean isNotAvailable() {
            return equals(NOT_AVAILABLE);
        }

        public boolean isAnswered() {
            return equals(ANSWERED);
        }
    }

    /**
     * Caps the available list, so only the three lowest unanswered ids can be played at a time.
     */
    private static final int MAX_AVAILABLE_COUNT = 3;

    private static final int DATABASE_VERSION = 2;
    private static final String TABLE = "riddles";
    private static final String DATABASE_NAME = "riddles";
    private List<Integer> availableRiddlesIds;

    public RiddleService(Context context, String externalAssetsPath) {
        super(context, DATABASE_NAME, externalAssetsPath, null, DATABASE_VERSION);
        // Per SQLiteAssetHelper, an installed database older than version 2 is replaced by a fresh
        // copy from the assets rather than upgraded by scripts.
        setForcedUpgradeVersion(2);
    }

    public int getRiddlesCount() {
        return 500;
    }

    public State getState(int id) {
        // The list is ascending, because it is queried in id order. Example with [4, 7, 9]: 7
        // gives AVAILABLE, 3 gives ANSWERED, 10 gives NOT_AVAILABLE, and 5 is decided by its own
        // read_count.
        List<Integer> availableIds = getAvailableRiddleIds();

        if(availableIds.contains(id)) {
            return State.AVAILABLE;

        } else if (availableIds.isEmpty()) {
            // No unanswered rows are left, so every riddle is answered.
            return State.ANSWERED;

        } else if(id < availableIds.get(0)) {
            return State.ANSWERED;

        } else if (id > availableIds.get(availableIds.size() - 1)) {
            return State.NOT_AVAILABLE;

        } else {
            if (getRiddleById(id).getReadCount() == -1) {
                return State.ANSWERED;

            } else {
                return State.NOT_AVAILABLE;
            }
        }
    }

    public void markAnswered(long id) {
        // Cleared before the update, so even a failed write makes the next read re-query the
        // table.
        availableRiddlesIds = null;

        try {
            final SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            // a read count of -1 marks the riddle as answered
            cv.put("read_count", "-1");

            db.update(TABLE, cv, "id=" + id, null);
        } catch (SQLiteException e) {
            Log.e("test", "Cannot update read count", e);
        }

    }

    public List<Integer> getAvailableRiddleIds() {
        // The cached list instance itself is returned, so changes a caller makes to it also change
        // the cache.
        if(availableRiddlesIds != null) return availableRiddlesIds;

        SQLiteDatabase db = getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE);

        List<Integer> ids = new ArrayList<Integer>();
        // A null projection selects every column, and the code relies on id being column 0.
        Cursor cursor = qb.query(db, null, "read_count!=-1", null, null, null, "id", String.valueOf(MAX_AVAILABLE_COUNT));
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
        }
        cursor.close();

        availableRiddlesIds = ids;
        return ids;
    }

    public int getNextAvailableRiddleId(int id) {
        List<Integer> availableIds = getAvailableRiddleIds();

        for (Integer riddleId : availableIds) {
            if(riddleId > id) {
                return riddleId;
            }
        }

        // When no available id is past the given one, it moves on by one and wraps after the fixed
        // count of 500. For example, 9 with [4, 7, 9] gives 10, and 500 gives 1.
        return getRiddlesCount() < id + 1 ? 1 : id + 1;
    }

    public List<Riddle> getAvailableAndOneExtra(int oneExtraId) {
        // The TreeSet drops a duplicate when the extra id is already available and keeps the ids
        // sorted. It always holds oneExtraId, so the IN list is never empty.
        Set<Integer> ids = new TreeSet<>();
        ids.addAll(getAvailableRiddleIds());
        ids.add(oneExtraId);

        SQLiteDatabase db = getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE);

        Cursor cursor = qb.query(db, null, "id in ("+TextUtils.join(",", ids)+")", null, null, null, "id");

        cursor.moveToFirst();
        List<Riddle> riddles = new ArrayList<Riddle>();

        // The loop reads the first row before any check, so at least one id must exist in the
        // table. Columns are taken as 0 id, 1 riddle, 2 answer, 3 read_count.
        do {
            Riddle question = new Riddle();
            question.setId(cursor.getInt(0));
            question.setRiddle(decryptText(cursor.getString(1)));
            question.setAnswer(decryptText(cursor.getString(2)).toUpperCase());
            question.setReadCount(cursor.getInt(3));

            riddles.add(question);

        } while (cursor.moveToNext());

        cursor.close();

        return riddles;
    }

    public Riddle getRiddleById(int id) {
        SQLiteDatabase db = getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE);

        Cursor cursor = qb.query(db, null, "id="+id, null, null, null, "id", "1");
        cursor.moveToFirst();

        Riddle question = new Riddle();
        // Same column layout as getAvailableAndOneExtra. The answer is upper-cased after
        // decryption.
        question.setId(cursor.getInt(0));
        question.setRiddle(decryptText(cursor.getString(1)));
        question.setAnswer(decryptText(cursor.getString(2)).toUpperCase());
        question.setReadCount(cursor.getInt(3));

        cursor.close();

        return question;
    }

    private String decryptText(String encryptedText) {
        // Every stored text is decrypted with the same fixed key string.
        return Cencrypt.decrypt(encryptedText, "com.renvinor.riddle");
    }



}
