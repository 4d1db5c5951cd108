// Stand-in for the it.sephiroth tooltip library (not served by any registry): a styled text in a
// popup above or below its anchor, closed by a touch or after a delay.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class Tooltip {

    public enum Gravity {
        TOP, BOTTOM
    }

    /**
     * How a tooltip closes; TOUCH_ANYWHERE_NO_CONSUME closes it on any touch and lets the touch
     * through.
     */
    public static class ClosePolicy {
        public static final ClosePolicy TOUCH_ANYWHERE_NO_CONSUME = new ClosePolicy();
    }

    /**
     * Accepted for the floating animation and not played.
     */
    public static class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView(context, builder);
    }

    public static class Builder {
        private View anchor;
        private Gravity gravity = Gravity.BOTTOM;
        private int styleId;
        private ClosePolicy closePolicy;
        private long showDuration;
        private CharSequence text;

        /**
         * The id is dropped in this stub, whereas the library keeps it to tell one tooltip from
         * another.
         */
        public Builder(int id) {
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            this.gravity = gravity;
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            this.closePolicy = policy;
            this.showDuration = milliseconds;
            return this;
        }

        public Builder text(Resources resources, int stringId) {
            this.text = resources.getString(stringId);
            return this;
        }

        /**
         * The flag is ignored in this stub, so no arrow is ever drawn, unlike the library, which
         * draws an arrow pointing at the anchor when it is true.
         */
        public Builder withArrow(boolean arrow) {
            return this;
        }

        /**
         * The flag is ignored here, while the library puts an overlay on the anchor when it is
         * true.
         */
        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static class TooltipView {
        private final Builder builder;
        private final PopupWindow popup;

        private TooltipView(Context context, Builder builder) {
            this.builder = builder;
            TextView textView = new TextView(new ContextThemeWrapper(context, builder.styleId));
            textView.setText(builder.text);
            popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (builder.closePolicy == ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME) {
                popup.setOutsideTouchable(true);
                textView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        popup.dismiss();
                        return false;
                    }
                });
            }
        }

        public void show() {
            View anchor = builder.anchor;
            View content = popup.getContentView();
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int y = builder.gravity == Gravity.TOP ? -(anchor.getHeight() + content.getMeasuredHeight()) : 0;
            int x = (anchor.getWidth() - content.getMeasuredWidth()) / 2;
            popup.showAsDropDown(anchor, x, y);
            if (builder.showDuration > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popup.dismiss();
                    }
                }, builder.showDuration);
            }
        }
    }
}
