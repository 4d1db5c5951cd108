/*
 * Acts as the main menu, showing Continue when the game service reports a saved game and Start
 * otherwise. From here the player can open the game, the riddle selection list, or an image with
 * play hints. Continue and Start launch the game screen the same way, and the game resumes from
 * the game service's current riddle. The saved-game check runs in onResume, so coming back from a
 * game updates the buttons.
 */
package com.renvinor.riddles.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.danikula.aibolit.Aibolit;
import com.danikula.aibolit.annotation.InjectOnClickListener;
import com.danikula.aibolit.annotation.InjectService;
import com.danikula.aibolit.annotation.InjectView;
import com.renvinor.riddles.R;
import com.renvinor.riddles.logic.GameService;

public class LauncherActivity extends Activity {
    /**
     * Static, so it is loaded from assets once per process and reused by later instances of this
     * screen.
     */
    private static Typeface TYPEFACE;

    @InjectService private GameService gameService;

    @InjectView(R.id.continueButton) private TextView continueButton;
    @InjectView(R.id.startButton) private TextView startButton;
    @InjectView(R.id.selectLevelButton) private TextView selectLevelButton;
    @InjectView(R.id.helpButton) private TextView helpButton;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Aibolit.setInjectedContentView(this, R.layout.main);

        if (TYPEFACE == null) {
            TYPEFACE = Typeface.createFromAsset(getAssets(), "segoeprint.ttf");
        }

        continueButton.setTypeface(TYPEFACE);
        startButton.setTypeface(TYPEFACE);
        selectLevelButton.setTypeface(TYPEFACE);
        helpButton.setTypeface(TYPEFACE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After this, exactly one of the two buttons is visible.
        boolean isSavedGameExists = gameService.isSavedGameExists();
        continueButton.setVisibility(isSavedGameExists ? View.VISIBLE : View.GONE);
        startButton.setVisibility(isSavedGameExists ? View.GONE : View.VISIBLE);
    }

    @InjectOnClickListener(R.id.continueButton) private void onContinueGameClicked(View v) {
        startActivity(new Intent(LauncherActivity.this, GameActivity.class));
    }

    @InjectOnClickListener(R.id.startButton) private void onStartButtonClicked(View v) {
        startActivity(new Intent(LauncherActivity.this, GameActivity.class));
    }

    @InjectOnClickListener(R.id.selectLevelButton) private void onSelectClicked(View v) {
        startActivity(new Intent(LauncherActivity.this, SelectRiddleActivity.class));
    }

    @InjectOnClickListener(R.id.helpButton) private void onHelpClicked(View v) {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.hint);

        // The OK button has no listener; it only closes the dialog.
        new AlertDialog.Builder(this)
         .setView(imageView)
         .setPositiveButton(android.R.string.ok, null)
        .show();
    }
}
