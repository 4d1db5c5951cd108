/*
 * Holds a player's points and the hint state for one riddle as a serializable object. Hints deduct
 * fixed costs, and applyNextLevel adds a reward and resets the per-riddle hint state. For example,
 * 100 starting points drop to 90 after one opened letter, then to 70 after the correct-letters
 * hint, and a first solve brings them to 75.
 */
package com.renvinor.riddles.ui;

import com.renvinor.riddles.Riddle;

import java.io.Serializable;

@Deprecated
public class GameData implements Serializable {
    /**
     * Kept fixed so that saved files remain readable after the class changes.
     */
    private static final long serialVersionUID = -5546579647563375921L;

    public static final int POINTS_OPEN_LETTER_VALUE = 10;
    public static final int POINTS_SHOW_CORRECT_ONLY_VALUE = 20;
    private static final int POINTS_INC_VALUE = 5;

    private int points = 100;
    private Riddle riddle;
    private int opennedAnswerCount = 0;

    private boolean isOnlyShowCorrectLetters;

    public GameData() {
        this.riddle = new Riddle();
    }

    public GameData(Riddle riddle) {
        this.riddle = riddle;
    }

    public void applyNextLevel(boolean alreadyAnswered) {
        if (!alreadyAnswered) {
            setPoints(points + POINTS_INC_VALUE);
        }
        opennedAnswerCount = 0;
        isOnlyShowCorrectLetters = false;
    }

    /**
     * Does not check the balance itself, so calling it with fewer than 10 points leaves the total
     * below zero.
     */
    public void applyHelp() {
        setPoints(points - POINTS_OPEN_LETTER_VALUE);
        opennedAnswerCount++;
    }

    public boolean canShowCorrectLettersOnly() {
        return points >= POINTS_SHOW_CORRECT_ONLY_VALUE;
    }

    public boolean canShowHelp() {
        return points >= POINTS_OPEN_LETTER_VALUE;
    }

    public boolean isOnlyShowCorrectLetters() {
        return isOnlyShowCorrectLetters;
    }

    public void applyShowCorrectLetters() {
        setPoints(points - POINTS_SHOW_CORRECT_ONLY_VALUE);
        isOnlyShowCorrectLetters = true;
    }

    /**
     * True while fewer letters have been opened than the answer has; a three-letter answer allows
     * three openings.
     */
    public boolean canApplyHelp() {
        return opennedAnswerCount < riddle.getAnswer().length();
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public Riddle getRiddle() {
        return riddle;
    }

    public void setRiddle(Riddle riddle) {
        this.riddle = riddle;
    }

    public int getOpennedAnswerCount() {
        return opennedAnswerCount;
    }
}
