/*
 * Checks the start-up carry-over in onCreate. A game saved through GameDataFactory, with a value
 * under OLD_VERSION_KEY in the default preferences, moves into GameService keeping its riddle id
 * and used hints but not its points. A second onCreate leaves later changes alone, so the move
 * happens once.
 */
package com.renvinor.riddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.renvinor.riddles.logic.GameService;
import com.renvinor.riddles.ui.GameData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RiddlesApplicationTest {

    private final RiddlesApplication application = (RiddlesApplication) RuntimeEnvironment.getApplication();

    @Test
    public void oldSavedGameMovesIntoPreferencesOnceAtStart() {
        GameData saved = new GameData(application.getRiddleService().getRiddleById(7));
        saved.setPoints(30);
        saved.applyHelp();
        saved.applyShowCorrectLetters();
        application.getGameDataFactory().saveGameData(saved);
        PreferenceManager.getDefaultSharedPreferences(application).edit().putInt("OLD_VERSION_KEY", 6).commit();

        application.onCreate();
        GameService gameService = application.getGameService();
        // Points come back as 0, not the saved 30, while riddle 7 and both applied helps carry
        // over.
        assertEquals(0, gameService.getPoints());
        assertEquals(7, gameService.getCurrentRiddleId());
        assertEquals(1, gameService.getOpenedAnswerCount(7));
        assertTrue(gameService.isOnlyShowCorrectLetters(7));

        // Points set after the first start must survive another onCreate, which shows that the
        // saved game is not applied again.
        gameService.setPoints(50);
        application.onCreate();
        assertEquals(50, gameService.getPoints());
    }
}
