/*
 * Shows a word-guessing board for one riddle. Row 1 holds empty answer boxes, and rows 3 and 5
 * hold shuffled letter tiles. Tapping a tile appends its letter to value, stores the tile's tag on
 * the next free box and animates the tile over that box. Tapping the last filled box undoes this.
 * Letters opened as help, counted by GameService, fill the first boxes and cannot be undone.
 * updateState must run before the other public methods because they read riddle. Once value is as
 * long as the answer, the listener gets onAnswerFilled.
 */
package com.renvinor.riddles.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayout;
import android.widget.Space;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.danikula.aibolit.Aibolit;
import com.danikula.aibolit.annotation.InjectService;
import com.renvinor.riddles.BuildConfig;
import com.renvinor.riddles.R;
import com.renvinor.riddles.Riddle;
import com.renvinor.riddles.logic.GameService;
import com.renvinor.riddles.ui.support.AndroidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LettersPanel extends GridLayout {

    /**
     * Pools for the random filler tiles, indexed uniformly by getRandomChar.
     */
    private static final char[] ALPHABET_RU = new char[] { 'А', 'Б', 'В', 'Г', 'Д', 'Е', 'Ж', 'З', 'И', 'Й', 'К', 'Л', 'М', 'О', 'П', 'Р', 'С', 'Т', 'У', 'Ф', 'Х', 'Ц', 'Ч', 'Ш', 'Щ', 'Э', 'Ю', 'Я' };
    private static final char[] ALPHABET_EN = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
    /**
     * The build flavour picks the alphabet of the random filler letters: the en flavour uses the
     * Latin one.
     */
    private static final char[] ALPHABET = "en".equals(BuildConfig.FLAVOR) ? ALPHABET_EN : ALPHABET_RU;

    /**
     * Margin in dp on each side of a tile. getCharViewWidth subtracts it twice, so a tile plus its
     * margins fits its two-column cell.
     */
    private static final int CHAR_VIEW_MARGIN = 1;

    /**
     * Shared by every panel and loaded from assets only on the first init.
     */
    private static Typeface LETTER_TYPEFACE = null;

    @InjectService
    private GameService gameService;

    private Riddle riddle;
    /**
     * Letters currently placed in the answer boxes, in box order. Its length is the index of the
     * next free box.
     */
    private String value = "";

    /**
     * Optional: when it is null, a filled answer notifies no one.
     */
    private LettersStateChangedListener stateChangedListener;

    public LettersPanel(Context context) {
        super(context);
        init();
    }

    public LettersPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        // Only this constructor injects gameService, and it skips injection in the layout editor
        // preview.
        if (!isInEditMode()) {
            Aibolit.doInjections(this);
        }
    }

    private void init() {
        if (LETTER_TYPEFACE == null) {
            LETTER_TYPEFACE = Typeface.createFromAsset(getContext().getAssets(), "HelveticaAndBold.ttf");
        }

        // Row 1 holds the answer boxes, rows 2 and 4 the spacers, and rows 3 and 5 the letter
        // tiles.
        setRowCount(6);
    }

    public void setLettersStateChangedListener(LettersStateChangedListener stateChangedListener) {
        this.stateChangedListener = stateChangedListener;
    }

    public void updateState(final Riddle riddle) {
        this.riddle = riddle;

        // All children are rebuilt from scratch, so no tile or box from the previous riddle
        // survives.
        removeAllViewsInLayout();

        int answerLength = riddle.getAnswer().length();
        // Each tile spans two columns, and every row is at least 8 tiles wide. For example, a
        // 5-letter answer gives 16 columns, 8 tiles per letter row and 16 letters in all.
        setColumnCount(2 * Math.max(8, answerLength));
        fillAnswerBoxes(answerLength);

        Space space1 = new Space(getContext());
        space1.setMinimumHeight(AndroidUtils.dpToPx(getResources(), 10));
        addView(space1, createLayoutParams(1, 2, 2, GridLayout.FILL));

        // The column count is even, so rows 3 and 5 get equal halves of the shuffled letters.
        List<Character> chars = generateChars(riddle.getAnswer(), gameService.isOnlyShowCorrectLetters(riddle.getId()));
        fillLeters(chars.subList(0, chars.size() / 2), 3);

        Space space2 = new Space(getContext());
        space2.setMinimumHeight(AndroidUtils.dpToPx(getResources(), 5));
        addView(space2, createLayoutParams(1, 4, 2, GridLayout.FILL));

        fillLeters(chars.subList(chars.size() / 2, chars.size()), 5);
        // Reset so the helped letters fill the boxes from box 0.
        value = "";

        // Posted to run after layout, because move() relies on getHitRect, which has no real
        // positions before the children are laid out.
        post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < gameService.getOpenedAnswerCount(riddle.getId()); i++) {
                    openLetter(i);
                }
            }
        });
    }

    /**
     * Records one more opened letter in GameService, then animates the answer letter at the new
     * last index into the next free box.
     */
    public void applyOneLetterHelp() {
        gameService.openOneLetter(riddle.getId());
        openLetter(gameService.getOpenedAnswerCount(riddle.getId()) - 1);
    }

    public void applyShowCorrectLetters() {
        gameService.showOnlyAnswerLetters(riddle.getId());
        // After the service switch, generateChars repeats answer letters instead of adding random
        // fillers.
        updateState(riddle);
    }

    public void clearLetters() {
        // Starts after the helped boxes, so only letters the user placed go back. Boxes with no
        // linked tile are skipped.
        for (int i = gameService.getOpenedAnswerCount(riddle.getId()); i < riddle.getAnswer().length(); i++) {
            CharView answerCharView = (CharView) findViewWithTag(createAnswerTag(i));
            View linkedLetterView = findViewWithTag(answerCharView.getSwappedViewTag());
            if (linkedLetterView != null) {
                moveAnswerToLeter(linkedLetterView, answerCharView);
            }
        }
        value = getHelpedValue();
    }

    public View getMiddleAnswerView() {
        // For example, 5 placed letters give box 2, and none gives box 0.
        return findViewWithTag(createAnswerTag(value.length() / 2));
    }

    private void openLetter(int number) {
        String letter = "" + riddle.getAnswer().charAt(number);
        // findFirstLetterView throws IllegalStateException when no free tile shows this letter.
        moveLetterToAnswer(findFirstLetterView(letter), getNextFreeAnswerView());
    }

    private CharView findFirstLetterView(String letter) {
        // Children are scanned in add order, so row 3 comes before row 5. Only tiles that are
        // still clickable, not yet placed, qualify, and case is ignored.
        for (int i = 0; i < getChildCount(); i++) {
            if ((getChildAt(i) instanceof CharView) && !((CharView) getChildAt(i)).isAnswer() && getChildAt(i).isClickable() && letter.equalsIgnoreCase(((CharView) getChildAt(i)).getText().toString())) {
                return (CharView) getChildAt(i);
            }
        }
        throw new IllegalStateException("Cannot find letter view for: " + letter);
    }

    private String getHelpedValue() {
        // For example, answer "CAT" with one opened letter gives "C".
        return riddle.getAnswer().substring(0, gameService.getOpenedAnswerCount(riddle.getId()));
    }

    /**
     * The first answer-length slots take the answer's own letters. Later slots take random
     * letters, or repeat the answer cyclically when only correct letters are shown. For example,
     * "CAT" in 16 slots gives C, A, T, C, A, T, and so on before shuffling.
     */
    private List<Character> generateChars(String answer, boolean isOnlyShowCorrectLetters) {
        List<Character> chars = new ArrayList<Character>();
        for (int i = 0; i < getColumnCount(); i++) {
            chars.add(i >= answer.length() && !isOnlyShowCorrectLetters ? getRandomChar() : answer.charAt(i % answer.length()));
        }

        Collections.shuffle(chars);
        return chars;
    }

    private char getRandomChar() {
        return ALPHABET[(int) (Math.random() * ALPHABET.length)];
    }

    private void fillAnswerBoxes(int answerLettersCount) {
        // For example, 16 columns and 5 letters give (16 - 10) / 2 = 3, and 6 letters give 2,
        // which centres the boxes over the letter rows.
        int beginningColumn = (getColumnCount() - (answerLettersCount * 2)) / 2;

        // An odd length gives an odd start column (5 letters give 3, 7 give 1), half a tile off
        // the letter grid. The Space gives these leading columns a width of beginningColumn
        // half-tiles.
        if (answerLettersCount % 2 != 0) {
            Space forOddLetters = new Space(getContext());
            forOddLetters.setMinimumWidth((getCharViewWidthNoMargins() / 2) * beginningColumn);
            addView(forOddLetters, createLayoutParams(0, 1, beginningColumn, GridLayout.FILL));
        }

        for (int i = 0; i < answerLettersCount; i++) {
            // Empty text makes the view an answer box. Box i is tagged "answer" + i and starts at
            // column 2i + beginningColumn.
            View view = addCharView("", i * 2 + beginningColumn, 1, createAnswerTag(i));
            view.setOnClickListener(new AnswerClickHandler());
        }
    }

    private void fillLeters(List<Character> chars, int row) {
        for (int i = 0; i < chars.size(); i++) {
            // The tag lets an answer box find its tile again through the swappedViewTag it stores.
            View view = addCharView("" + chars.get(i), i * 2, row, createLetterTag(i, row));
            view.setOnClickListener(new LetterClickHandler());
        }
    }

    private View addCharView(String text, int column, int row, Object tag) {
        View charView = createCharView(text);
        charView.setTag(tag);

        GridLayout.LayoutParams layoutParams = createLayoutParams(column, row, 2, GridLayout.FILL);
        int margin = AndroidUtils.dpToPx(getResources(), CHAR_VIEW_MARGIN);
        layoutParams.setMargins(margin, margin, margin, margin);

        addView(charView, layoutParams);
        return charView;
    }

    private String createAnswerTag(int column) {
        return "answer" + column;
    }

    private String createLetterTag(int column, int row) {
        return "letter" + column + row;
    }

    private View createCharView(String text) {
        // The tile is square, and an empty text marks it as an answer box.
        final CharView textView = new CharView(getContext(), text.length() == 0);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        textView.setWidth(getCharViewWidth());
        textView.setHeight(getCharViewWidth());
        return textView;
    }

    private GridLayout.LayoutParams createLayoutParams(int column, int row, int columnSpan, GridLayout.Alignment columnAlignment) {
        GridLayout.LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.columnSpec = spec(column, columnSpan, columnAlignment);
        layoutParams.rowSpec = spec(row);
        return layoutParams;
    }

    private int getCharViewWidthNoMargins() {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The display's shorter side sets the size. For example, 720 px over 16 columns gives 8
        // tiles of 90 px each.
        int width = Math.min(display.getWidth(), display.getHeight());
        return width / (getColumnCount() / 2);
    }

    private int getCharViewWidth() {
        return getCharViewWidthNoMargins() - (2 * AndroidUtils.dpToPx(getResources(), CHAR_VIEW_MARGIN));
    }

    private View getNextFreeAnswerView() {
        // Returns null once every box is filled, since no box has an index equal to the answer
        // length.
        return findViewWithTag(createAnswerTag(value.length()));
    }

    /**
     * Tiles never change their layout position; they are only animated. Forward runs from 0 to the
     * offset, and fillAfter keeps the tile drawn over the box. Backward runs from the offset to 0,
     * and fillBefore makes it start on the box. Both hit rects are in this grid's coordinates.
     */
    private void move(View sourceView, View destView, boolean forward) {
        Rect source = new Rect();
        Rect dest = new Rect();

        destView.getHitRect(dest);
        sourceView.getHitRect(source);

        int x = dest.left - source.left;
        int y = dest.top - source.top;

        Animation a = new TranslateAnimation(forward ? 0 : x, forward ? x : 0, forward ? 0 : y, forward ? y : 0);
        a.setDuration(500);
        a.setFillAfter(forward);
        a.setFillBefore(!forward);
        sourceView.startAnimation(a);
    }

    private void moveLetterToAnswer(View letterView, View answerView) {
        // Does nothing when every box is full. An unclickable tile ignores taps and is skipped by
        // findFirstLetterView. The stored tag links the box back to the tile for undo.
        if (answerView != null) {
            letterView.setClickable(false);
            value += ((TextView) letterView).getText().toString();
            ((CharView) answerView).setSwappedViewTag(letterView.getTag());
            move(letterView, answerView, true);

            if (value.length() == riddle.getAnswer().length() && stateChangedListener != null) {
                stateChangedListener.onAnswerFilled(value);
            }
        }
    }

    /**
     * Leaves value untouched, so callers must trim it themselves.
     */
    private void moveAnswerToLeter(View letterView, View answerView) {
        ((CharView) answerView).setSwappedViewTag(null);
        letterView.setClickable(true);
        move(letterView, answerView, false);
    }

    public static interface LettersStateChangedListener {
        void onAnswerFilled(String value);
    }

    private class AnswerClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CharView answerCharView = (CharView) v;
            View linkedLetterView = findViewWithTag(answerCharView.getSwappedViewTag());
            // Undo works only on the last filled box and only for a user letter. For example, with
            // answer "CAT", "C" opened and value "CA", tapping answer1 returns A, while tapping
            // answer0 does nothing.
            if (linkedLetterView != null && !value.equals(getHelpedValue()) && !value.isEmpty() && createAnswerTag(value.length() - 1).equals(answerCharView.getTag())) {
                moveAnswerToLeter(linkedLetterView, answerCharView);
                value = value.substring(0, value.length() - 1);
            }
        }
    }

    private class LetterClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            moveLetterToAnswer(v, getNextFreeAnswerView());
        }
    }

    private class CharView extends TextView {

        /**
         * On an answer box, the tag of the tile animated onto it, or null while the box is empty.
         */
        private Object swappedViewTag;

        private final boolean isAnswer;

        private CharView(Context context, boolean isAnswer) {
            super(context);
            this.isAnswer = isAnswer;
            setTypeface(LETTER_TYPEFACE, Typeface.BOLD);
            setTextSize(20);
            setBackgroundResource(isAnswer ? R.drawable.answer_bg : R.drawable.letter_bg);
        }

        private Object getSwappedViewTag() {
            return swappedViewTag;
        }

        private void setSwappedViewTag(Object swappedViewTag) {
            this.swappedViewTag = swappedViewTag;
        }

        private boolean isAnswer() {
            return isAnswer;
        }
    }
}
