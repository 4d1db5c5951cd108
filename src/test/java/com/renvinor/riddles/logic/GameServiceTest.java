/*
 * Checks GameService's point rules on a fresh game. Play starts at 100 points, and the two helps
 * cost 30 together. Finishing a newly answered level adds 5 and resets that riddle's helps, while
 * passing true moves on with no bonus. The help checks compare the points held with each hint's
 * price.
 */
package com.renvinor.riddles.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvinor.riddles.RiddlesApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameServiceTest {

    private final GameService gameService = ((RiddlesApplication) RuntimeEnvironment.getApplication()).getGameService();

    @Test
    public void nextLevelAddsFiveOnlyForANewAnswerAndDropsTheHelps() {
        // No saved game exists until the first level change.
        assertFalse(gameService.isSavedGameExists());
        assertEquals(100, gameService.getPoints());
        gameService.openOneLetter(1);
        gameService.showOnlyAnswerLetters(1);
        // 100 minus 10 for the opened letter and 20 for showing only answer letters.
        assertEquals(70, gameService.getPoints());

        gameService.applyNextLevel(false);
        assertEquals(75, gameService.getPoints());
        assertEquals(0, gameService.getOpenedAnswerCount(1));
        assertFalse(gameService.isOnlyShowCorrectLetters(1));
        assertEquals(2, gameService.getCurrentRiddleId());
        assertTrue(gameService.isSavedGameExists());

        // Moves on to riddle 3 while the points stay at 75, so no bonus is added on this path.
        gameService.applyNextLevel(true);
        assertEquals(75, gameService.getPoints());
        assertEquals(3, gameService.getCurrentRiddleId());
    }

    @Test
    public void hintsNeedTheirPrice() {
        // 19 points cover the 10-point letter but not the 20-point hint; at 9, neither is allowed.
        gameService.setPoints(19);
        assertTrue(gameService.canShowHelp());
        assertFalse(gameService.canShowCorrectLettersOnly());
        gameService.setPoints(9);
        assertFalse(gameService.canShowHelp());
    }
}
