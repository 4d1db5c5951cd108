/*
 * Carries one riddle's id, text, answer and read count between the riddle data and the screens as
 * a Serializable bean with plain accessors. isAnswered derives the answered state from the read
 * count alone, so a caller marks a riddle answered through setReadCount rather than through a
 * separate flag.
 */
package com.renvinor.riddles;

import java.io.Serializable;

/**
 * One row of the riddles table. A read count of -1 marks the riddle as answered.
 */
public class Riddle implements Serializable {
    /**
     * Fixed so that serialized Riddle objects stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String riddle;
    private String answer;
    private int readCount;

    public boolean isAnswered() {
        return readCount == -1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRiddle() {
        return riddle;
    }

    public void setRiddle(String riddle) {
        this.riddle = riddle;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }
}
