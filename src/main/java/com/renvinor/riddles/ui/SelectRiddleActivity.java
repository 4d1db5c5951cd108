/*
 * Lists the riddles in ViewPager pages of 100, each page a RiddlesView over its id range, and
 * opens on the page with the first available riddle. Tapping a riddle stores its id in GameService
 * and starts GameActivity for a result. On return the current page is refreshed. While points stay
 * at or below 1000, finished games are counted in shared preferences to pace interstitial ads.
 */
package com.renvinor.riddles.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.danikula.aibolit.Aibolit;
import com.danikula.aibolit.annotation.InjectService;
import com.danikula.aibolit.annotation.InjectView;
import com.renvinor.adprovider.AdManager;
import com.renvinor.riddles.R;
import com.renvinor.riddles.RiddleService;
import com.renvinor.riddles.logic.GameService;
import com.renvinor.riddles.ui.support.PageIndicator;
import com.renvinor.riddles.ui.support.Utils;
import com.renvinor.riddles.ui.support.ViewPagerAdapter;

import java.util.List;

public class SelectRiddleActivity extends Activity {

    /**
     * Riddle ids are 1-based, so page p holds ids p * 100 + 1 through (p + 1) * 100.
     */
    private static final int ITEMS_PER_PAGE = 100;

    private static final String GAME_FINISHED_COUNT_KEY = "GAME_FINISHED_COUNT_KEY";

    @InjectService
    private GameService gameService;

    @InjectService
    private RiddleService riddleService;

    @InjectView(R.id.viewPager)
    private ViewPager viewPager;

    @InjectView(R.id.circlePageIndicator)
    private PageIndicator pageIndicator;

    private RiddlesPagesAdapter riddlesPagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Aibolit.setInjectedContentView(this, R.layout.select_riddle_activity);

        riddlesPagesAdapter = new RiddlesPagesAdapter();
        viewPager.setAdapter(riddlesPagesAdapter);

        // For example, 250 riddles give ceil(2.5) = 3 pages, numbered 0 to 2.
        int pagesCount = (int) Math.ceil(riddleService.getRiddlesCount() / (double) ITEMS_PER_PAGE);
        riddlesPagesAdapter.setData(Utils.fillNumbers(0, pagesCount - 1));

        pageIndicator.setViewPager(viewPager);
        openPageFirstAvailableRiddle();

        // An interstitial is cached here so it is ready on the first return from a game.
        if (gameService.getPoints() <= 1000) {
            AdManager.getInstance().identifyAdTypes(this);
            AdManager.getInstance().getAdProvider().loadAndCacheInterstitialAd(this);
        }

    }

    private void openPageFirstAvailableRiddle() {
        List<Integer> availableRiddleIds = riddleService.getAvailableRiddleIds();
        if (!availableRiddleIds.isEmpty()) {
            Integer id = availableRiddleIds.get(0);
            // For example, id 150 gives (149) / 100 = 1, the second page. An empty list leaves the
            // pager on page 0.
            viewPager.setCurrentItem((id - 1) / ITEMS_PER_PAGE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null until the pager has built a page. The refresh shows state changes made in
        // GameActivity.
        if (riddlesPagesAdapter.getCurrentView() != null) {
            ((RiddlesView) riddlesPagesAdapter.getCurrentView()).update();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Counts every return from GameActivity, whatever the result or request code.
        if (gameService.getPoints() <= 1000) {
            SharedPreferences shPrefs = PreferenceManager.getDefaultSharedPreferences(SelectRiddleActivity.this);
            // The count is read before the increment, so returns that see 0, 5, 10 and so on show
            // the ad.
            int finishedCount = shPrefs.getInt(GAME_FINISHED_COUNT_KEY, 0);
            shPrefs.edit().putInt(GAME_FINISHED_COUNT_KEY, finishedCount + 1).apply();

            // interstitial after every fifth finished game, starting with the first
            boolean mustShowAd = finishedCount % 5 == 0;
            if (mustShowAd) {
                AdManager.getInstance().getAdProvider().showInterstitialAd(this);
                // The next interstitial is cached right after showing one.
                AdManager.getInstance().getAdProvider().loadAndCacheInterstitialAd(this);
            }
        }
    }

    private class ItemClickHandler implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The id comes from RiddlesAdapter.getItemId and is the riddle id. GameActivity gets
            // it through GameService, not through the intent.
            int riddleId = (int) id;
            gameService.setCurrentRiddleId(riddleId);
            startActivityForResult(new Intent(SelectRiddleActivity.this, GameActivity.class), 0);
        }
    }

    private class RiddlesPagesAdapter extends ViewPagerAdapter<Integer> {
        @Override
        public View createView(Context context, Integer page) {
            int startId = page * ITEMS_PER_PAGE + 1;
            // For example, page 2 of 250 riddles covers ids 201 through min(250, 300) = 250.
            int endId = Math.min(riddleService.getRiddlesCount(), (page + 1) * ITEMS_PER_PAGE);

            RiddlesView riddlesView = new RiddlesView(context);
            riddlesView.setRiddlesRange(startId, endId);
            riddlesView.setOnItemClickListener(new ItemClickHandler());
            return riddlesView;
        }
    }
}
