/*
 * Runs the play screen: it loads riddles into a swipeable pager, shows the selected riddle's
 * letters, level and points, and reacts to answers and hint purchases. A RiddleLoader fetches the
 * riddle list off the UI thread, fills the pager and selects the current page. Selecting a page
 * calls renderGame, which records that riddle as current and attaches a LettersStateChangedHandler
 * bound to it. A correct answer writes progress on EXECUTOR and shows a dialog whose dismissal
 * starts a new load, while a wrong one shows a warning and clears the letters. currentRiddle is
 * the riddle the hint handlers share.
 */
package com.renvinor.riddles.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidsx.rateme.RateMeDialog;
import com.androidsx.rateme.RateMeDialogTimer;
import com.danikula.aibolit.Aibolit;
import com.danikula.aibolit.annotation.InjectOnClickListener;
import com.danikula.aibolit.annotation.InjectService;
import com.danikula.aibolit.annotation.InjectView;
import com.renvinor.riddles.R;
import com.renvinor.riddles.Riddle;
import com.renvinor.riddles.RiddleService;
import com.renvinor.riddles.logic.GameService;
import com.renvinor.riddles.ui.support.AndroidUtils;
import com.renvinor.riddles.ui.support.ManualViewPager;
import com.renvinor.riddles.ui.support.Utils;
import com.renvinor.riddles.ui.support.ViewPagerAdapter;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GameActivity extends FragmentActivity {
    /**
     * Both choices run tasks one at a time, so the progress updates posted for successive correct
     * answers run in the order they were posted. The SDK check keeps SERIAL_EXECUTOR, which was
     * added in Honeycomb, off older systems, and that is why the lint warning is suppressed.
     */
    @SuppressLint("NewApi")
    private static Executor EXECUTOR = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Executors.newSingleThreadExecutor() : AsyncTask.SERIAL_EXECUTOR;

    @InjectService private GameService gameService;
    @InjectService private RiddleService riddleService;

    @InjectView(R.id.levelTextView) private TextView levelTextView;
    @InjectView(R.id.pointsTextView) private TextView pointsTextView;
    @InjectView(R.id.lettersPanel) private LettersPanel lettersPanel;
    @InjectView(R.id.manualViewPager) private ManualViewPager manualViewPager;
    @InjectView(R.id.adContainer) private View adContainer;

    /**
     * Created once in onCreate and refilled by each RiddleLoader; RiddleSelectedHandler reads
     * riddles back from it by page position.
     */
    private RiddlesAdapter riddlesAdapter;

    /**
     * Null until the first renderGame. The hint handlers read it, and ShowCorrectLettersHandler
     * refuses the hint while it is still null.
     */
    private Riddle currentRiddle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views and services marked for injection are read right after this call, so it must
        // come before any use of them.
        Aibolit.setInjectedContentView(this, R.layout.game_activity);

        Utils.showTooltipOnLongPress(this, R.id.clearButton, R.string.clear_hint, Tooltip.Gravity.TOP);
        Utils.showTooltipOnLongPress(this, R.id.helpButton, R.string.open_letter_hint, Tooltip.Gravity.TOP);
        Utils.showTooltipOnLongPress(this, R.id.removeExtraButton, R.string.show_correct_letters_hint, Tooltip.Gravity.TOP);
        Utils.showTooltipOnLongPress(this, R.id.levelTextView, R.string.level_hint, Tooltip.Gravity.BOTTOM);
        Utils.showTooltipOnLongPress(this, R.id.pointsTextView, R.string.points_hint, Tooltip.Gravity.BOTTOM);

        riddlesAdapter = new RiddlesAdapter();
        // The page listener is added before the adapter is set, so every page selection goes
        // through renderGame, including the ones RiddleLoader makes.
        manualViewPager.getViewPager().addOnPageChangeListener(new RiddleSelectedHandler());
        manualViewPager.getViewPager().setAdapter(riddlesAdapter);

        // Loads asynchronously, so the letters panel has no riddle until RiddleLoader finishes.
        loadCurrentRiddle();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The rate dialog is shown through getFragmentManager, which needs Honeycomb, so older
        // systems skip it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
             RateMeDialogTimer.onStart(this);
             if (RateMeDialogTimer.shouldShowRateDialog(this, 5, 5)) {
                 RateMeDialog rateMeDialog = new RateMeDialog.Builder(getPackageName(), getString(R.string.app_name))
                         .showAppIcon(R.drawable.icon128)
                         .setHeaderBackgroundColor(getResources().getColor(R.color.black))
                         .setBodyBackgroundColor(getResources().getColor(R.color.gray))
                         .setRateButtonBackgroundColor(getResources().getColor(R.color.gray_dark))
                         .setRateButtonPressedBackgroundColor(getResources().getColor(R.color.gray_dark))
                     .build();
                 rateMeDialog.show(getFragmentManager(), "plain-dialog");
             }
        }
    }

    /**
     * Makes riddle the one being played. It stores the riddle's id in the game service as the
     * current riddle, so a later load or relaunch resumes here, and it redraws the level label,
     * letters panel and points.
     */
    private void renderGame(Riddle riddle) {
        currentRiddle = riddle;
        gameService.setCurrentRiddleId(riddle.getId());

        levelTextView.setText(getString(R.string.level_number, riddle.getId()));
        RiddleService.State state = riddleService.getState(riddle.getId());
        // The check icon takes the top slot after the bullet only when the stored state says the
        // riddle is answered; 0 leaves a slot empty.
        levelTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bullet, 0, state.isAnswered() ? R.drawable.check_top_padding : 0, 0);

        lettersPanel.updateState(riddle);
        // Replaces any earlier listener, so answers typed from now on are checked against this
        // riddle only.
        lettersPanel.setLettersStateChangedListener(new LettersStateChangedHandler(riddle));

        updatePoints();

        // Ads are hidden once the player holds 1000 points or more: 1000 gives GONE, 999 gives
        // VISIBLE.
        adContainer.setVisibility(gameService.getPoints() >= 1000 ? View.GONE : View.VISIBLE );
    }

    private void updatePoints() {
        pointsTextView.setText(getString(R.string.points_number, gameService.getPoints()));
    }

    @InjectOnClickListener(R.id.toLevelButton) private void onToLevelClicked(View v) {
        // A null calling activity means this screen was not started for a result, so the riddle
        // list is opened here; otherwise finishing alone returns to the caller.
        if (getCallingActivity() == null) {
            startActivity(new Intent(GameActivity.this, SelectRiddleActivity.class));
        }
        finish();
    }

    @InjectOnClickListener(R.id.clearButton) private void onClearClicked(View v) {
        lettersPanel.clearLetters();
    }

    @InjectOnClickListener(R.id.helpButton) private void onHelpClicked(View v) {
        // The costs shown come from GameData constants, while the affordability check belongs to
        // the game service. Only the second alert asks for confirmation, and only its handler
        // spends points.
        if (!gameService.canShowHelp()) {
            String notEnoughMessage = getString(R.string.not_enough_points_for_hint, GameData.POINTS_OPEN_LETTER_VALUE);
            Utils.showAlert(this, notEnoughMessage, R.drawable.lamp_small, false, null);
        } else {
            String question = getString(R.string.open_letter_for_points, GameData.POINTS_OPEN_LETTER_VALUE);
            Utils.showAlert(this, question, R.drawable.lamp_small, true, new OneLetterHelpHandler());
        }
    }

    @InjectOnClickListener(R.id.removeExtraButton) private void onRemoveExtraClicked(View v) {
        // Same flow as the open-letter hint, using the higher show-correct-letters cost.
        if (!gameService.canShowCorrectLettersOnly()) {
            String notEnoughMessage = getString(R.string.not_enough_points_for_hint, GameData.POINTS_SHOW_CORRECT_ONLY_VALUE);
            Utils.showAlert(this, notEnoughMessage, R.drawable.lamp_small, false, null);
        } else {
            String description = getString(R.string.open_only_word_letters, GameData.POINTS_SHOW_CORRECT_ONLY_VALUE);
            Utils.showAlert(this, description, R.drawable.lamp_small, true, new ShowCorrectLettersHandler());
        }
    }

    /**
     * Reads the current riddle id at call time, so after a correct answer it loads whatever id the
     * game service holds when the dialog closes.
     */
    private void loadCurrentRiddle() {
        new RiddleLoader(gameService.getCurrentRiddleId()).execute();
    }

    private class RiddleSelectedHandler extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Swiping to another page makes that riddle current as well as displaying it.
            renderGame(riddlesAdapter.getItem(position));
        }
    }

    private class RiddlesAdapter extends ViewPagerAdapter<Riddle> {
        @Override
        public View createView(Context context, Riddle riddle) {
            // Inflated without a parent view, so layout params from the root of riddle_layout are
            // not applied.
            View result = LayoutInflater.from(context).inflate(R.layout.riddle_layout, null);
            update(result, riddle);
            return result;
        }

        private void update(View v, Riddle riddle) {
            ((TextView)v.findViewById(R.id.riddleTextView)).setText(riddle.getRiddle());
            AndroidUtils.setVisibility(riddle.isAnswered(), v.findViewById(R.id.completedImage));
        }
    }

    /**
     * Used for both the confirm button and cancelling, so the next load starts however the success
     * dialog is closed.
     */
    private class NextRiddleHandler implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            loadCurrentRiddle();
        }
        @Override
        public void onCancel(DialogInterface dialog) {
            loadCurrentRiddle();
        }
    }

    private class ShowCorrectLettersHandler implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Refuses when no riddle has been rendered yet, or when this riddle already has the
            // hint, so the hint is not applied to the same riddle again.
            if (currentRiddle == null || gameService.isOnlyShowCorrectLetters(currentRiddle.getId())) {
                Toast.makeText(GameActivity.this, R.string.hint_already_taken, Toast.LENGTH_LONG).show();
            } else {
                // Letters are cleared before the hint is applied, and the points label is reread
                // afterwards to show the balance after the hint.
                lettersPanel.clearLetters();
                lettersPanel.applyShowCorrectLetters();
                updatePoints();
            }
        }
    }

    private class OneLetterHelpHandler implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Unlike the correct-letters hint, this path has no already-taken check; affordability
            // was checked before the dialog was offered.
            lettersPanel.clearLetters();
            lettersPanel.applyOneLetterHelp();
            updatePoints();
        }
    }

    /**
     * Fetches the list from riddleService.getAvailableAndOneExtra off the UI thread, then rebuilds
     * the pager on the UI thread.
     */
    private class RiddleLoader extends AsyncTask<Void, Void, List<Riddle>> {
        private int riddleId;
        public RiddleLoader(int riddleId) {
            this.riddleId = riddleId;
        }

        @Override
        protected void onPreExecute() {
            // Detaching the listener stops letters entered during loading from being checked
            // against the previous riddle; renderGame attaches a new one.
            lettersPanel.setLettersStateChangedListener(null);
        }

        @Override
        protected List<Riddle> doInBackground(Void... params) {
            return riddleService.getAvailableAndOneExtra(riddleId);
        }

        @Override
        protected void onPostExecute(List<Riddle> riddles) {
            // Skips the UI update if the activity is closing.
            if (!isFinishing()) {
                // The index is found before the data swap. Setting the adapter again makes the
                // pager drop pages built from the old list.
                int index = findIndexOfCurrent(riddles);
                riddlesAdapter.setData(riddles);
                manualViewPager.getViewPager().setAdapter(riddlesAdapter);
                // For any index other than 0, the page change reaches RiddleSelectedHandler, which
                // renders the riddle.
                manualViewPager.getViewPager().setCurrentItem(index, true);
                manualViewPager.show();
                // selecting the first page fires no page change, so render it directly
                if (index == 0) {
                    renderGame(riddles.get(index));
                }
            }
        }

        /**
         * Returns the position of the riddle with riddleId, taking the last match, or 0 when
         * nothing matches. For ids 3, 4, 5 and riddleId 5 the result is 2.
         */
        private int findIndexOfCurrent(List<Riddle> riddles) {
            int result = 0;
            for (int i = 0; i < riddles.size(); i++) {
                if (riddles.get(i).getId() == riddleId) {
                    result = i;
                }
            }
            return result;
        }
    }

    /**
     * Checks completed answers for the riddle it was created with; renderGame makes a new handler
     * for each riddle.
     */
    private class LettersStateChangedHandler implements LettersPanel.LettersStateChangedListener {
        private Riddle riddle;

        public LettersStateChangedHandler(Riddle riddle) {
            this.riddle = riddle;
        }

        @Override
        public void onAnswerFilled(String answer) {
            // The comparison ignores case, so FOX matches an answer stored as fox.
            if (answer.equalsIgnoreCase(riddle.getAnswer())) {
                // Progress is written on EXECUTOR, off the UI thread, while the dialog is shown at
                // once without waiting for it.
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        riddleService.markAnswered(riddle.getId());
                        gameService.applyNextLevel(riddle.isAnswered());
                    }
                });

                String message = getString(R.string.right_answer, riddle.getAnswer());
                Dialog dialog = Utils.showAlert(GameActivity.this, message, R.drawable.thumb_up, false, new NextRiddleHandler());
                dialog.setOnCancelListener(new NextRiddleHandler());
            } else {
                View middleView = lettersPanel.getMiddleAnswerView();
                // The tooltip needs Ice Cream Sandwich and an anchor view; otherwise a centred
                // toast carries the same message.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && middleView != null) {
                    Utils.showTooltip(middleView, R.string.wrong_answer, Tooltip.Gravity.TOP, false, false);
                } else {
                    Toast toast = Toast.makeText(GameActivity.this, R.string.wrong_answer, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                // The wrong letters stay visible for 500 ms before being cleared. The Handler is
                // created on the UI thread, so the clear also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lettersPanel.clearLetters();
                    }
                }, 500 );
            }
        }
    }
}
