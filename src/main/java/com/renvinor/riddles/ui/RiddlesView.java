/*
 * Shows one tile per riddle id in a range, in an 8-column grid with stretched columns. Each tile
 * shows its id, an answered mark, a lock icon and a background chosen by the riddle's state from
 * RiddleService. Locked riddles are disabled, so the grid ignores taps on them. Each item id is
 * the riddle id, which click listeners receive as their id.
 */
package com.renvinor.riddles.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.danikula.aibolit.Aibolit;
import com.danikula.aibolit.annotation.InjectService;
import com.renvinor.riddles.R;
import com.renvinor.riddles.RiddleService;
import com.renvinor.riddles.ui.support.AndroidUtils;
import com.renvinor.riddles.ui.support.MutableListAdapter;
import com.renvinor.riddles.ui.support.Utils;

import java.util.HashMap;
import java.util.Map;

public class RiddlesView extends GridView {

    private static final int COLUMNS_COUNT = 8;

    /**
     * Background drawable for each riddle state, looked up in getView.
     */
    private static final Map<RiddleService.State, Integer> STATE_BG_MAPPING = new HashMap<RiddleService.State, Integer>() {{
        put(RiddleService.State.ANSWERED, R.drawable.round_rect_answered);
        put(RiddleService.State.NOT_AVAILABLE, R.drawable.round_rect_not_available);
        put(RiddleService.State.AVAILABLE, R.drawable.round_rect);
    }};

    @InjectService
    private RiddleService riddleService;

    private RiddlesAdapter riddlesAdapter;

    public RiddlesView(Context context) {
        super(context);
        init();
    }

    public RiddlesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RiddlesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Injection comes first because the adapter's getView and isEnabled query riddleService.
        Aibolit.doInjections(this);

        riddlesAdapter = new RiddlesAdapter();
        setNumColumns(COLUMNS_COUNT);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setAdapter(riddlesAdapter);

        int padding1x = AndroidUtils.dpToPx(getResources(), 5);
        setPadding(padding1x, padding1x, padding1x, padding1x);
        setVerticalSpacing(padding1x);
        setHorizontalSpacing(padding1x);

        // A transparent selector hides the pressed highlight.
        setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    public void update() {
        // Makes the grid call getView again, which re-reads each riddle's state.
        riddlesAdapter.notifyDataSetChanged();
    }

    public void setRiddlesRange(int startId, int endId) {
        riddlesAdapter.setObjects(Utils.fillNumbers(startId, endId));
    }

    private class RiddlesAdapter extends MutableListAdapter<Integer> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = AndroidUtils.inflate(parent.getContext(), convertView, R.layout.level_view);
            RiddleService.State level = riddleService.getState(getObject(position));

            TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText("" + getObject(position));

            AndroidUtils.setVisibility(level.isAnswered(), view.findViewById(R.id.answeredImage));
            // INVISIBLE rather than GONE keeps the lock icon's space in the tile.
            view.findViewById(R.id.lockImage).setVisibility(level.isNotAvailable() ? VISIBLE : INVISIBLE);
            view.setBackgroundResource(STATE_BG_MAPPING.get(level));
            return view;
        }

        @Override
        public long getItemId(int position) {
            // Items are riddle ids, so the id is the riddle id itself.
            return getObject(position);
        }

        @Override
        public boolean isEnabled(int position) {
            // Locked riddles report as disabled, so the grid does not deliver clicks for them.
            return !riddleService.getState(getObject(position)).isNotAvailable();
        }
    }
}
