/*
 * Small UI helpers: a number range builder, tooltips anchored to views through the Tooltip
 * library, and an alert dialog built from a custom layout with an HTML message, an icon and an
 * optional cancel button. Tooltips are skipped below API 14. The dialog helper wires its own
 * buttons and returns the shown dialog.
 */
package com.renvinor.riddles.ui.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.renvinor.riddles.R;
import com.renvinor.utils.HtmlTextView;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    public static List<Integer> fillNumbers(int minNumber, int maxNumber) {
        List<Integer> integers = new ArrayList<Integer>();
        // Both bounds are inclusive: (3, 5) gives [3, 4, 5]; a min above max gives an empty list.
        for (int i = minNumber; i <= maxNumber; i++) {
            integers.add(i);
        }
        return integers;
    }

    public static void showTooltip(View view, int text, Tooltip.Gravity gravity, boolean withArrow,
                                   boolean withOverlay) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // text is a string resource id; the tooltip closes on any touch without consuming it,
            // or after 3000 ms.
            Tooltip.make(
                    view.getContext(),
                    new Tooltip.Builder(101)
                            .anchor(view, gravity)
                            .withStyleId(R.style.ToolTipLayoutCustomStyle)
                            .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME, 3000)
                            .text(view.getResources(), text)
                            .withArrow(withArrow)
                            .withOverlay(withOverlay)
                            .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                            .build()
            ).show();
        }
    }

    public static void showTooltipOnLongPress(Activity activity, @IdRes int viewId, @StringRes final int text, final Tooltip.Gravity gravity) {
        // viewId must exist in the activity's current content view; otherwise findViewById returns
        // null and the next call throws.
        View view = activity.findViewById(viewId);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showTooltip(view, text, gravity, true, true);
                // Returning true consumes the long press, so no other long-click handling follows.
                return true;
            }
        });
    }

    public static Dialog showAlert(Context context, String message, int icon, final boolean cancelVisible, final DialogInterface.OnClickListener okClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Builder.getContext exists from Honeycomb on and carries the dialog theme, so the layout
        // inflates with dialog styling; older versions use the plain context.
        LayoutInflater inflater = LayoutInflater.from(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? builder.getContext() : context);
        View view = inflater.inflate(R.layout.iconed_dialog, null);
        HtmlTextView text = (HtmlTextView) view.findViewById(R.id.messageTextView);
        text.setHtml(message);
        AndroidUtils.setVisibility(cancelVisible, view.findViewById(R.id.buttonCancel));
        ((ImageView) view.findViewById(R.id.imageView)).setImageResource(icon);
        final AlertDialog alertDialog = builder.setView(view).show();
        // Color 0 has zero alpha, so the window frame vanishes and only the inflated layout shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // The buttons belong to the custom layout, not the builder, so they are wired by hand
        // after show; cancel only dismisses.
        view.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        view.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before okClickListener runs, and the listener receives
                // BUTTON_POSITIVE as if the builder's positive button had been pressed.
                alertDialog.dismiss();
                if (okClickListener != null) {
                    okClickListener.onClick(alertDialog, AlertDialog.BUTTON_POSITIVE);
                }
            }
        });
        return alertDialog;
    }
}
