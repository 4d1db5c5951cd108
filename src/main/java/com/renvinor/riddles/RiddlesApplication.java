/*
 * Holds the process-wide application object and lazily builds the shared RiddleService,
 * GameService and GameDataFactory. onCreate sets up crash reporting, publishes the singleton,
 * registers a resolver that hands these services out by type, and migrates a save kept in files
 * into preferences when the stored version is below 7. GameService and GameDataFactory both share
 * the single RiddleService from getRiddleService.
 */
package com.renvinor.riddles;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.danikula.aibolit.Aibolit;
import com.danikula.aibolit.ServicesResolver;
import com.renvinor.riddles.logic.GameService;
import com.renvinor.riddles.ui.GameData;
import com.renvinor.riddles.ui.GameDataFactory;

import io.fabric.sdk.android.Fabric;

public class RiddlesApplication extends Application {

    private static final String OLD_VERSION_KEY = "OLD_VERSION_KEY";

    /**
     * Set in onCreate. Before that, getInstance throws rather than returning null.
     */
    private static RiddlesApplication instance;

    private RiddleService questionService;
    private GameService gameService;
    private GameDataFactory gameDataFactory;
    private SharedPreferences preferences;

    public static RiddlesApplication getInstance() {
        if(instance == null) {
            throw new IllegalStateException("Application isn't initialized yet!");
        }

        return instance;
    }

    @Override public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        // Assigned before the resolver is registered and before migration runs, because the
        // resolver calls getInstance, which would throw on a null instance.
        instance = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        Aibolit.addServicesResolver(new ServicesResolverImpl());

        // A missing key reads as 0, so the migration also runs when no version has been stored
        // yet.
        if(preferences.getInt(OLD_VERSION_KEY, 0) < 7) {
            migrateFromFilesToPreferences();
        }
        // Writing the current version code here means a later start skips the migration, since 13
        // is not below 7.
        preferences.edit().putInt(OLD_VERSION_KEY, BuildConfig.VERSION_CODE).apply();
    }

    public RiddleService getRiddleService() {
        if (questionService == null) {
            // The database keeps the answered riddles, so it lives in the external files folder,
            // which clearing the app's cache leaves alone. getExternalFilesDir can return null,
            // for example when external storage is unavailable. A null path is passed on in that
            // case.
            String externalAssetsPath = getExternalFilesDir(null) == null ? null : getExternalFilesDir(null).getAbsolutePath();
            questionService = new RiddleService(this, externalAssetsPath);
        }
        return questionService;
    }

    public GameDataFactory getGameDataFactory() {
        if(gameDataFactory == null) {
            gameDataFactory = new GameDataFactory(getRiddleService(), this);
        }
        return gameDataFactory;
    }

    public GameService getGameService() {
        if(gameService == null) {
            // The preferences are assigned in onCreate, so this must not be reached before
            // onCreate has run.
            gameService = new GameService(preferences, getRiddleService());
        }
        return gameService;
    }

    private void migrateFromFilesToPreferences() {
        // Copies points, the current riddle, its opened-letter count and its show-correct-letters
        // flag into GameService. The per-riddle keys use the saved riddle's id.
        GameData gameData = getGameDataFactory().restoreGameData();
        if(gameData != null) {
            getGameService().setPoints(gameData.getPoints());
            getGameService().setCurrentRiddleId(gameData.getRiddle().getId());
            getGameService().setOpenedAnswerCount(gameData.getRiddle().getId(), gameData.getOpennedAnswerCount());
            if(gameData.isOnlyShowCorrectLetters()) {
                getGameService().setShowAnswerLettersOnly(gameData.getRiddle().getId());
            }
        }
    }

    /**
     * Answers lookups from the Aibolit library. Each branch matches when the requested type is the
     * listed class or a subclass of it, and any other type throws IllegalArgumentException.
     */
    private class ServicesResolverImpl implements ServicesResolver {

        @Override
        public Object resolve(Class<?> serviceType) {
            Object service;
            if (RiddlesApplication.class.isAssignableFrom(serviceType)) {
                service = RiddlesApplication.getInstance();

            } else if (RiddleService.class.isAssignableFrom(serviceType)) {
                service = getRiddleService();

            } else if(GameService.class.isAssignableFrom(serviceType)) {
                service = getGameService();

            } else {
                throw new IllegalArgumentException("Unknown service: " + serviceType);
            }

            return service;
        }
    }

}
