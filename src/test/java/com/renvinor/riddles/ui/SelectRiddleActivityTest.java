/*
 * Checks the riddle-select screen: a pager of grid pages, each with 100 cells that show a number,
 * an answered mark and a lock. The screen opens on the page of the first available riddle, and the
 * circle indicator follows the page. Tapping an available cell makes that riddle current and
 * starts the game for a result. A finished-games counter in the default preferences grows on each
 * return from the game only while points are at most 1000.
 */
package com.renvinor.riddles.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.renvinor.riddles.R;
import com.renvinor.riddles.RiddleService;
import com.renvinor.riddles.RiddlesApplication;
import com.renvinor.riddles.logic.GameService;
import com.renvinor.riddles.ui.support.AndroidUtils;
import com.renvinor.riddles.ui.support.ViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectRiddleActivityTest {

    private final RiddlesApplication application = (RiddlesApplication) RuntimeEnvironment.getApplication();
    private final RiddleService riddleService = application.getRiddleService();
    private final GameService gameService = application.getGameService();

    @Test
    public void gridShowsStatesOpensAnAvailableRiddleAndRefreshesOnReturn() {
        ActivityController<SelectRiddleActivity> controller = Robolectric.buildActivity(SelectRiddleActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.viewPager);
        // There are five pages of 100 riddles, and the screen opens on page 0, where riddle 1 is
        // available.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        GridView grid = currentGrid(pager);
        assertEquals(100, grid.getAdapter().getCount());
        // Cell 0 (riddle 1) is unanswered and unlocked; cell 3 (riddle 4) is locked, outside the
        // window of 1 to 3.
        assertCell(grid, 0, View.GONE, View.INVISIBLE);
        assertCell(grid, 3, View.GONE, View.VISIBLE);
        // Only available riddles are enabled, so riddle 3 can be clicked and riddle 4 cannot.
        assertTrue(grid.getAdapter().isEnabled(2));
        assertFalse(grid.getAdapter().isEnabled(3));

        // Position 2 is riddle 3; the click makes it current and starts GameActivity for a result.
        grid.performItemClick(grid.getChildAt(2), 2, grid.getAdapter().getItemId(2));
        assertEquals(3, gameService.getCurrentRiddleId());
        ShadowActivity.IntentForResult game = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(GameActivity.class.getName(), game.intent.getComponent().getClassName());

        riddleService.markAnswered(1);
        // Pausing and resuming, then idling the looper, must refresh the same grid object: riddle
        // 1 shows answered and the window moves to 2 to 4, unlocking cell 3.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertCell(grid, 0, View.VISIBLE, View.INVISIBLE);
        assertCell(grid, 3, View.GONE, View.INVISIBLE);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensOnThePageOfTheFirstAvailableRiddleAndTheIndicatorFollowsThePage() {
        // Answering riddles 1 to 100 makes 101 the first available riddle, so the screen opens on
        // page 1.
        for (int id = 1; id <= 100; id++) {
            riddleService.markAnswered(id);
        }
        Activity activity = Robolectric.buildActivity(SelectRiddleActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        View indicator = activity.findViewById(R.id.circlePageIndicator);
        assertEquals(1, pager.getCurrentItem());
        // The filled dot must match page 1 on opening and then follow setCurrentItem(3).
        assertFilledDot(indicator, 1);
        pager.setCurrentItem(3);
        assertFilledDot(indicator, 3);
    }

    /** Five dots centred in the indicator, 3 radii apart; only the current one is filled at its centre. */
    private static void assertFilledDot(View indicator, int page) {
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        // 5 dp is the indicator's dot radius.
        float radius = AndroidUtils.dpToPx(indicator.getResources(), 5);
        for (int i = 0; i < 5; i++) {
            // Dot i's centre is the view's middle offset by (i - 2) * 3 radii, the spacing the
            // indicator draws with; for example, width 300 and radius 10 put dot 0 at 150 - 60 =
            // 90.
            int x = Math.round(indicator.getWidth() / 2f + (i - 2) * 3 * radius);
            // Outline dots are hollow, so only the filled dot has a non-transparent centre pixel.
            assertEquals("dot " + i, i == page, Color.alpha(bitmap.getPixel(x, indicator.getHeight() / 2)) > 0);
        }
    }

    @Test
    public void finishedGamesAreCountedWhilePointsAreAtMostThousand() {
        Activity activity = Robolectric.buildActivity(SelectRiddleActivity.class).setup().get();
        playGame(activity);
        playGame(activity);
        assertEquals(2, finishedCount());

        // 1001 is over the 1000 limit, so the third return leaves the count at 2.
        gameService.setPoints(1001);
        playGame(activity);
        assertEquals(2, finishedCount());
    }

    private static void playGame(Activity activity) {
        GridView grid = currentGrid((ViewPager) activity.findViewById(R.id.viewPager));
        // Clicks cell 0, riddle 1, with item id 1, which starts the game.
        grid.performItemClick(grid.getChildAt(0), 0, 1);
        // Delivers a canceled result as if the game screen had closed; the count rises with each
        // such return while points allow.
        shadowOf(activity).receiveResult(new Intent(activity, GameActivity.class), Activity.RESULT_CANCELED, null);
    }

    private int finishedCount() {
        // A missing key reads as 0.
        return PreferenceManager.getDefaultSharedPreferences(application).getInt("GAME_FINISHED_COUNT_KEY", 0);
    }

    private static GridView currentGrid(ViewPager pager) {
        // The adapter's primary view is the grid of the page on screen.
        return (GridView) ((ViewPagerAdapter<?>) pager.getAdapter()).getCurrentView();
    }

    private static void assertCell(GridView grid, int position, int answered, int lock) {
        View cell = grid.getChildAt(position);
        // Cells are labelled from 1, so position p shows p + 1.
        assertEquals(String.valueOf(position + 1), ((android.widget.TextView) cell.findViewById(R.id.textView)).getText().toString());
        assertEquals(answered, cell.findViewById(R.id.answeredImage).getVisibility());
        // INVISIBLE for the lock image means the cell is unlocked.
        assertEquals(lock, cell.findViewById(R.id.lockImage).getVisibility());
    }
}
