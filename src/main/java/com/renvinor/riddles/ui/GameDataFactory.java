/*
 * Builds game state for a riddle by combining a fresh GameData with the saved one. When a save
 * exists, its points carry over, and the whole saved state, hint use included, is reused only if
 * it belongs to the same riddle. With a save for riddle 7 at 85 points, asking for 7 returns the
 * save itself, while asking for 8 gives riddle 8 with 85 points and no hints used.
 */
package com.renvinor.riddles.ui;

import android.content.Context;

import com.renvinor.riddles.RiddleService;
import com.renvinor.riddles.ui.support.SerializationUtils;

@Deprecated
public class GameDataFactory {
    private static final String SAVED_DATA_FILE = "saved_game";

    private RiddleService riddleService;
    private SerializationUtils serializationUtils;

    public GameDataFactory(RiddleService riddleService, Context context) {
        this.riddleService = riddleService;
        this.serializationUtils = new SerializationUtils(context);
    }

    public GameData createGameData(int riddleId) {
        GameData result = new GameData(riddleService.getRiddleById(riddleId));
        GameData restoredData = restoreGameData();
        if (restoredData != null) {
            result.setPoints(restoredData.getPoints());
            if (restoredData.getRiddle().getId() == riddleId ) {
               result = restoredData;
             }
        }
        return result;
    }

    public void saveGameData(GameData gameData) {
        serializationUtils.saveObjectToFile(SAVED_DATA_FILE, gameData);
    }

    public GameData restoreGameData() {
        return (GameData) serializationUtils.restoreObjectFromFile(SAVED_DATA_FILE);
    }

    /**
     * Deserializes the whole saved file only to test whether it yields null.
     */
    public boolean isSavedGameExists() {
        return restoreGameData() != null;
    }

}
