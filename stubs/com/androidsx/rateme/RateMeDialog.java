// Stand-in for the RateMe library's dialog (not served by any registry): the app's icon and name,
// a Rate button that opens the store page and a button to decline.
package com.androidsx.rateme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RateMeDialog extends DialogFragment {

    private static final String MARKET_TEMPLATE = "market://details?id=%s";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(getActivity());
        header.setBackgroundColor(args.getInt("headerColor"));
        ImageView icon = new ImageView(getActivity());
        icon.setImageResource(args.getInt("icon"));
        header.addView(icon);
        TextView name = new TextView(getActivity());
        name.setText(args.getString("appName"));
        name.setTextColor(Color.WHITE);
        header.addView(name);
        layout.addView(header);

        TextView body = new TextView(getActivity());
        body.setText("Do you like " + args.getString("appName") + "? Please rate it.");
        body.setTextColor(Color.WHITE);
        body.setBackgroundColor(args.getInt("bodyColor"));
        layout.addView(body);

        Button rate = new Button(getActivity());
        rate.setText("Rate");
        StateListDrawable rateBackground = new StateListDrawable();
        rateBackground.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(args.getInt("ratePressedColor")));
        rateBackground.addState(new int[0], new ColorDrawable(args.getInt("rateColor")));
        rate.setBackgroundDrawable(rateBackground);
        rate.setTextColor(Color.WHITE);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateMeDialogTimer.setDone(getActivity());
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(MARKET_TEMPLATE, args.getString("packageName")))));
                dismiss();
            }
        });
        layout.addView(rate);

        Button decline = new Button(getActivity());
        decline.setText("No, thanks");
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateMeDialogTimer.setDone(getActivity());
                dismiss();
            }
        });
        layout.addView(decline);

        return new AlertDialog.Builder(getActivity()).setView(layout).create();
    }

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder(String packageName, String appName) {
            args.putString("packageName", packageName);
            args.putString("appName", appName);
        }

        public Builder showAppIcon(int icon) {
            args.putInt("icon", icon);
            return this;
        }

        public Builder setHeaderBackgroundColor(int color) {
            args.putInt("headerColor", color);
            return this;
        }

        public Builder setBodyBackgroundColor(int color) {
            args.putInt("bodyColor", color);
            return this;
        }

        public Builder setRateButtonBackgroundColor(int color) {
            args.putInt("rateColor", color);
            return this;
        }

        public Builder setRateButtonPressedBackgroundColor(int color) {
            args.putInt("ratePressedColor", color);
            return this;
        }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
