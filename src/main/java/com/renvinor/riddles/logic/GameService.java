/*
 * Keeps the player's progress in SharedPreferences: points, the current riddle id, and per-riddle
 * hint state. Per-riddle keys append the riddle id to a prefix, so riddle 12 uses
 * OPENED_ANSWER_COUNT_KEY12. Hints spend points, and solving without opening the answer earns
 * them. applyNextLevel clears the finished riddle's hints and asks RiddleService for the next id.
 */
package com.renvinor.riddles.logic;

import android.content.SharedPreferences;

import com.renvinor.riddles.RiddleService;

public class GameService {
    private static final String CURRENT_RIDDLE_ID_KEY = "CURRENT_RIDDLE_ID_KEY";
    private static final String OPENED_ANSWER_COUNT_KEY = "OPENED_ANSWER_COUNT_KEY";
    private static final String IS_ONLY_SHOW_CORRECT_LETTERS_KEY = "IS_ONLY_SHOW_CORRECT_LETTERS_KEY";
    private static final String POINTS_KEY = "POINTS_KEY";

    public static final int POINTS_OPEN_LETTER_VALUE = 10;
    public static final int POINTS_SHOW_CORRECT_ONLY_VALUE = 20;

    /**
     * Awarded in applyNextLevel only when the answer was not opened.
     */
    private static final int POINTS_INC_VALUE = 5;

    private final SharedPreferences preferences;
    private final RiddleService riddleService;

    public GameService(SharedPreferences preferences, RiddleService riddleService) {
        this.preferences = preferences;
        this.riddleService = riddleService;
    }

    public boolean isSavedGameExists() {
        // True once setCurrentRiddleId has stored a value. getCurrentRiddleId falls back to 1
        // before that.
        return preferences.contains(CURRENT_RIDDLE_ID_KEY);
    }

    public int getPoints() {
        // A new player starts with 100 points.
        return preferences.getInt(POINTS_KEY, 100);
    }

    public int getCurrentRiddleId() {
        return preferences.getInt(CURRENT_RIDDLE_ID_KEY, 1);
    }

    public void applyNextLevel(boolean isAnswerOpened) {
        if(!isAnswerOpened) {
            setPoints(getPoints() + POINTS_INC_VALUE);
        }

        // This runs before setCurrentRiddleId, because both this step and the next-id lookup read
        // the id of the riddle just finished.
        removeHelpsFor(getCurrentRiddleId());

        final int nextId = riddleService.getNextAvailableRiddleId(getCurrentRiddleId());
        setCurrentRiddleId(nextId);
    }

    public void openOneLetter(final int riddleId) {
        // The balance is not checked here. canShowHelp reports whether it covers the cost, for
        // example 10 points when 10 or more are held.
        setPoints(getPoints() - POINTS_OPEN_LETTER_VALUE);
        setOpenedAnswerCount(riddleId, getOpenedAnswerCount(riddleId) + 1);
    }

    public void showOnlyAnswerLetters(int riddleId) {
        setPoints(getPoints() - POINTS_SHOW_CORRECT_ONLY_VALUE);
        setShowAnswerLettersOnly(riddleId);
    }

    public boolean isOnlyShowCorrectLetters(final int riddleId) {
        return preferences.getBoolean(IS_ONLY_SHOW_CORRECT_LETTERS_KEY + riddleId, false);
    }


    public int getOpenedAnswerCount(final int riddleId) {
        return preferences.getInt(OPENED_ANSWER_COUNT_KEY + riddleId, 0);
    }

    public boolean canShowCorrectLettersOnly() {
        return getPoints() >= POINTS_SHOW_CORRECT_ONLY_VALUE;
    }

    public boolean canShowHelp() {
        return getPoints() >= POINTS_OPEN_LETTER_VALUE;
    }

    public void setPoints(int currentPoints) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // following getPoints already sees it.
        preferences.edit().putInt(POINTS_KEY, currentPoints).apply();
    }

    public void setCurrentRiddleId(int riddleId) {
        preferences.edit().putInt(CURRENT_RIDDLE_ID_KEY, riddleId).apply();
    }

    public void setOpenedAnswerCount(final int riddleId, int openedCount) {
        preferences.edit().putInt(OPENED_ANSWER_COUNT_KEY + riddleId, openedCount).apply();
    }

    public void setShowAnswerLettersOnly(int riddleId) {
        preferences.edit().putBoolean(IS_ONLY_SHOW_CORRECT_LETTERS_KEY + riddleId, true).apply();
    }

    private void removeHelpsFor(int riddleId) {
        // Both hint keys are removed in one edit, so a later visit to this riddle starts with no
        // opened letters and the flag off.
        preferences.edit()
            .remove(OPENED_ANSWER_COUNT_KEY + riddleId)
            .remove(IS_ONLY_SHOW_CORRECT_LETTERS_KEY + riddleId)
            .apply();
    }
}
