/*
 * Drives GameActivity through Robolectric against the real services. It covers building answers
 * from letter tiles, the right and wrong answer paths, the two paid hints, pager navigation, ads
 * and tooltips, and the rate dialog's launch rule. Helpers find free tiles by tags that start with
 * "letter" and answer slots by tags "answer0", "answer1" and so on. waitFor runs the main looper
 * until delayed or background work has landed, and each test builds a new activity through
 * start().
 */
package com.renvinor.riddles.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvinor.riddles.R;
import com.renvinor.riddles.RiddleService;
import com.renvinor.riddles.RiddlesApplication;
import com.renvinor.riddles.logic.GameService;
import com.renvinor.riddles.ui.support.ManualViewPager;
import com.renvinor.riddles.ui.support.ViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private final RiddlesApplication application = (RiddlesApplication) RuntimeEnvironment.getApplication();
    private final GameService gameService = application.getGameService();
    private GameActivity activity;

    @Test
    public void rightAnswerMarksAnsweredAddsFivePointsAndOpensTheNextRiddle() throws Exception {
        start();
        // A fresh game has 100 points, below the 1000 at which the ads are hidden.
        assertEquals("100 points", text(R.id.pointsTextView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adContainer).getVisibility());
        assertEquals("What has to be broken before you can use it?", text(R.id.riddleTextView));

        // E, G, G spells EGG, the answer to riddle 1, so the third tap fills the last slot and
        // triggers the check.
        tap("E");
        tap("G");
        tap("G");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Points and the answered mark arrive later than the taps, so this polls until 100 + 5 =
        // 105 shows up.
        waitFor(() -> gameService.getPoints() == 105);
        assertEquals(RiddleService.State.ANSWERED, application.getRiddleService().getState(1));

        // Confirming the success dialog moves the game to level 2; the title updates later, hence
        // waitFor.
        dialog.findViewById(R.id.buttonOk).performClick();
        waitFor(() -> "Level 2".equals(text(R.id.levelTextView)));
        assertEquals(2, gameService.getCurrentRiddleId());
        assertEquals("105 points", text(R.id.pointsTextView));
    }

    @Test
    public void wrongAnswerShowsTheTooltipAndClearsAfterHalfASecond() throws Exception {
        start();
        // The free G count is taken before tapping, so both the loss of tiles and their return can
        // be checked.
        int g = freeLetters("G");
        tap("G");
        tap("G");
        // G, G, E fills the three slots with a wrong answer.
        tap("E");
        PopupWindow tooltip = shadowOf(application).getLatestPopupWindow();
        assertTrue(tooltip.isShowing());
        assertEquals("Wrong answer", ((TextView) tooltip.getContentView()).getText().toString());
        // The two G tiles stay used while the tooltip is showing.
        assertEquals(g - 2, freeLetters("G"));

        // Advancing the main looper clock by 500 ms runs the delayed clear that returns the
        // letters. A wrong answer changes neither the level nor the points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(g, freeLetters("G"));
        assertEquals(1, gameService.getCurrentRiddleId());
        assertEquals(100, gameService.getPoints());
    }

    @Test
    public void lastLetterGoesBackOnTapAndClearEmptiesTheAnswer() throws Exception {
        start();
        int e = freeLetters("E");
        int g = freeLetters("G");
        tap("E");
        tap("G");
        // Slot 0 holds E but is not the last filled slot, so tapping it leaves E in use (e - 1).
        activity.findViewById(R.id.lettersPanel).findViewWithTag("answer0").performClick();
        assertEquals(e - 1, freeLetters("E"));
        // Slot 1 holds the last placed letter, G, and tapping it frees that tile.
        activity.findViewById(R.id.lettersPanel).findViewWithTag("answer1").performClick();
        assertEquals(g, freeLetters("G"));

        tap("G");
        // Clear returns every letter placed by taps, here the G tapped again.
        activity.findViewById(R.id.clearButton).performClick();
        assertEquals(e, freeLetters("E"));
        assertEquals(g, freeLetters("G"));
    }

    @Test
    public void openLetterCostsTenAndAlertsWhenPointsAreShort() throws Exception {
        start();
        int e = freeLetters("E");
        // With enough points, the confirm dialog offers Cancel, and OK spends 10 and opens one
        // letter of the answer.
        activity.findViewById(R.id.helpButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.buttonCancel).getVisibility());
        dialog.findViewById(R.id.buttonOk).performClick();
        assertEquals("90 points", text(R.id.pointsTextView));
        assertEquals(1, gameService.getOpenedAnswerCount(1));
        // After Clear, one E stays out of the free tiles, because the hint placed it rather than a
        // tap.
        activity.findViewById(R.id.clearButton).performClick();
        assertEquals(e - 1, freeLetters("E"));

        // At 5 points, below the 10-point price, the dialog hides Cancel and shows the shortage
        // message, and OK spends nothing.
        gameService.setPoints(5);
        activity.findViewById(R.id.helpButton).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.buttonCancel).getVisibility());
        assertEquals("Not enough points: this hint costs 10 points.",
                ((TextView) dialog.findViewById(R.id.messageTextView)).getText().toString());
        dialog.findViewById(R.id.buttonOk).performClick();
        assertEquals(5, gameService.getPoints());
    }

    @Test
    public void correctLettersOnlyCostsTwentyOnceThenToasts() throws Exception {
        start();
        // The hint costs 20, so 100 becomes 80.
        activity.findViewById(R.id.removeExtraButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertEquals("80 points", text(R.id.pointsTextView));
        // Only correct letters stay free, and the free E and G tiles number 16 together here.
        assertEquals(16, freeLetters("E") + freeLetters("G"));

        // A second purchase shows a toast and charges nothing.
        activity.findViewById(R.id.removeExtraButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertEquals("This hint is already taken", ShadowToast.getTextOfLatestToast());
        assertEquals(80, gameService.getPoints());
    }

    @Test
    public void pagerButtonsAndToLevel() throws Exception {
        start();
        // Next and previous move one riddle. Previous from level 1 wraps to level 3, the last of
        // the three available, and makes it the current riddle.
        activity.findViewById(R.id.nextButton).performClick();
        assertEquals("Level 2", text(R.id.levelTextView));
        activity.findViewById(R.id.previousButton).performClick();
        assertEquals("Level 1", text(R.id.levelTextView));
        activity.findViewById(R.id.previousButton).performClick();
        assertEquals("Level 3", text(R.id.levelTextView));
        assertEquals(3, gameService.getCurrentRiddleId());

        // The to-level button starts the riddle list and finishes this activity.
        activity.findViewById(R.id.toLevelButton).performClick();
        assertEquals(SelectRiddleActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsHideAtThousandPointsAndLongPressShowsTheHint() throws Exception {
        // Points are set before start, so the activity sees 1000 when it is built and hides the
        // ads.
        gameService.setPoints(1000);
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.adContainer).getVisibility());

        activity.findViewById(R.id.pointsTextView).performLongClick();
        PopupWindow tooltip = shadowOf(application).getLatestPopupWindow();
        assertEquals("Your points", ((TextView) tooltip.getContentView()).getText().toString());
    }

    @Test
    public void rateDialogShowsOnTheFifthLaunchAfterFiveDays() throws Exception {
        start();
        // On the first launch no rate dialog is attached.
        assertNull(activity.getFragmentManager().findFragmentByTag("plain-dialog"));

        // Backdates the first launch by 6 days and records 4 launches, so the next start is the
        // fifth launch after more than five days.
        application.getSharedPreferences("rateme", Context.MODE_PRIVATE).edit()
                .putLong("first_launch", System.currentTimeMillis() - 6 * 24 * 3600 * 1000L)
                .putInt("launch_count", 4).commit();
        start();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("plain-dialog"));
    }

    private void start() throws Exception {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The level title is filled in later, so the test waits for the "Level" prefix before
        // reading it.
        waitFor(() -> text(R.id.levelTextView).startsWith("Level"));
        assertEquals("Level " + gameService.getCurrentRiddleId(), text(R.id.levelTextView));
    }

    private void tap(String letter) {
        // Taps the first free tile showing the letter; it throws IndexOutOfBoundsException if no
        // such tile is free.
        freeTiles(letter).get(0).performClick();
    }

    private int freeLetters(String letter) {
        return freeTiles(letter).size();
    }

    private List<View> freeTiles(String letter) {
        List<View> result = new ArrayList<>();
        LettersPanel panel = activity.findViewById(R.id.lettersPanel);
        for (int i = 0; i < panel.getChildCount(); i++) {
            View child = panel.getChildAt(i);
            // A tile is free while its tag starts with "letter" and it is still clickable.
            // String.valueOf turns a null tag into "null", so untagged children do not throw.
            if (String.valueOf(child.getTag()).startsWith("letter") && child.isClickable()
                    && letter.equals(((TextView) child).getText().toString())) {
                result.add(child);
            }
        }
        return result;
    }

    private String text(int id) {
        // Riddle text is read from the pager's primary page, because neighbouring pages hold views
        // with the same id. Every other id is looked up from the decor view.
        View root = id != R.id.riddleTextView ? activity.getWindow().getDecorView()
                : ((ViewPagerAdapter<?>) ((ManualViewPager) activity.findViewById(R.id.manualViewPager))
                        .getViewPager().getAdapter()).getCurrentView();
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs up to 200 rounds of idling the main looper and sleeping 10 ms, about 2 s, so work
        // on other threads can post back. The final assert fails if the condition is still false.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }
}
