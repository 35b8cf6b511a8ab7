/*
 * Shows match events as comment rows, each with a minute, comment text, an optional event icon and
 * a background color that alternates by row. AppBaseAdapter drives the rows through newView to
 * inflate and bindView to fill. Views are looked up on every bind because no holder is kept.
 */
package com.galvimex.andarminia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andsportfive.adapter.AppBaseAdapter;
import com.galvimex.andsportfive.bo.match.MatchEvent;

public class MatchCommentsAdapter extends AppBaseAdapter<MatchEvent> {
    public final long team1Id;
    public final long team2Id;

    public MatchCommentsAdapter(long team1_id, long team2_id) {
        team1Id = team1_id;
        team2Id = team2_id;
    }

    @Override
    protected View newView(int position, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_match_comments, parent, false);
    }

    @Override
    protected void bindView(int position, View view, MatchEvent item) {
        final Context ctx = view.getContext();

        final TextView minute = (TextView) view.findViewById(R.id.event_minute);
        minute.setText(item.getTimeToDisplay());

        final TextView comment = (TextView) view.findViewById(R.id.event_comment_text);
        comment.setText(item.event_comment);

        final ImageView icon = (ImageView) view.findViewById(R.id.event_icon);
        final int eventPhaseIcon = AppHelper.getMatchEventIcon(item);
        // A value of 0 means there is no icon. The view is hidden in that case so a recycled row
        // does not keep the previous event's icon.
        if (eventPhaseIcon != 0) {
            icon.setImageResource(eventPhaseIcon);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        final int color;
        // Even positions get the comments color and odd positions get white, for example rows 0, 1
        // and 2 read colored, white, colored. The background is set on every bind so a recycled
        // row takes the color of its new position.
        if (position % 2 == 0) {
            color = ContextCompat.getColor(ctx, R.color.comments_text);
        } else {
            color = ContextCompat.getColor(ctx, android.R.color.white);
        }
        view.setBackgroundColor(color);
    }
}
