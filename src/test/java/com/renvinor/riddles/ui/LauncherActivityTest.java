/*
 * Checks the launcher's buttons with Robolectric. Without a saved game, only Start shows, and
 * Start and the level button each launch their own screen. Once GameService has a current riddle,
 * Continue replaces Start and opens the game. Help shows an alert dialog whose custom view is an
 * image.
 */
package com.renvinor.riddles.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.renvinor.riddles.R;
import com.renvinor.riddles.RiddlesApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void continueShowsOnlyWithASavedGameAndEachButtonOpensItsScreen() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(View.GONE, launcher.findViewById(R.id.continueButton).getVisibility());
        launcher.findViewById(R.id.startButton).performClick();
        assertEquals(GameActivity.class.getName(), nextStarted(launcher));
        launcher.findViewById(R.id.selectLevelButton).performClick();
        assertEquals(SelectRiddleActivity.class.getName(), nextStarted(launcher));

        ((RiddlesApplication) RuntimeEnvironment.getApplication()).getGameService().setCurrentRiddleId(4);
        // A fresh launcher is built so that its buttons reflect the new state.
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.continueButton).getVisibility());
        assertEquals(View.GONE, launcher.findViewById(R.id.startButton).getVisibility());
        launcher.findViewById(R.id.continueButton).performClick();
        assertEquals(GameActivity.class.getName(), nextStarted(launcher));
    }

    @Test
    public void helpShowsTheHelpImage() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.helpButton).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // getView returns the custom view set on the dialog, which here must be an ImageView.
        assertTrue(dialog.getView() instanceof ImageView);
    }

    private static String nextStarted(Activity activity) {
        // Takes the next started intent off the shadow's queue, so each call sees the activity
        // started by the click just before it.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
