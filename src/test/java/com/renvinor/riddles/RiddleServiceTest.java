/*
 * Checks RiddleService inside a Robolectric application. Riddle text and answer must come back
 * readable. The available riddles must form a window of three unanswered ids that moves as riddles
 * are answered and wraps when asked past its end. An answered mark must outlast closing the
 * service and emptying the external cache folder.
 */
package com.renvinor.riddles;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RiddleServiceTest {

    private final RiddlesApplication application = (RiddlesApplication) RuntimeEnvironment.getApplication();
    private final RiddleService service = application.getRiddleService();

    @Test
    public void riddleTextAndAnswerComeDecodedFromTheDatabase() {
        Riddle riddle = service.getRiddleById(1);
        assertEquals("What has to be broken before you can use it?", riddle.getRiddle());
        assertEquals("EGG", riddle.getAnswer());
    }

    @Test
    public void windowOfThreeMovesAndStatesFollowIt() {
        // In a fresh state the first three ids are available.
        assertEquals(Arrays.asList(1, 2, 3), service.getAvailableRiddleIds());
        service.markAnswered(3);
        // Answering 3 drops it from the window and pulls in 4, the next unanswered id.
        assertEquals(Arrays.asList(1, 2, 4), service.getAvailableRiddleIds());
        assertEquals(RiddleService.State.ANSWERED, service.getState(3));
        assertEquals(RiddleService.State.AVAILABLE, service.getState(4));
        assertEquals(RiddleService.State.NOT_AVAILABLE, service.getState(5));
        // After 2, the answered 3 is skipped and 4 is returned; an id past every available one
        // wraps to the first, 1.
        assertEquals(4, service.getNextAvailableRiddleId(2));
        assertEquals(1, service.getNextAvailableRiddleId(500));
    }

    @Test
    public void answeredRiddlesSurviveClearingTheAppCache() {
        service.markAnswered(1);
        // getState runs after close and after the external cache files are deleted, so it passes
        // only if the answered mark is kept outside those files.
        service.close();
        // Android's "Clear cache" empties the app's cache folders, the external one included
        for (File file : application.getExternalCacheDir().listFiles()) {
            file.delete();
        }
        assertEquals(RiddleService.State.ANSWERED, service.getState(1));
    }
}
