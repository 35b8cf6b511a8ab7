/*
 * Shows up to three squad members side by side, each with photo, name and shirt number, and
 * reports taps on them to the parent fragment. newInstance parcels the three players into the
 * arguments, and onViewCreated reads them back one by one to fill the matching slot. A null player
 * hides its slot. Taps go somewhere only when the parent fragment implements
 * OnPlayerClickListener.
 */
package com.galvimex.andarminia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andarminia.R;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.sportfive.model.squad.SquadModel;
import com.squareup.picasso.Picasso;

public class PlayersFragment extends NetcoDataFragment {

    /**
     * Callback the parent fragment implements to learn which player was tapped.
     */
    public interface OnPlayerClickListener {
        void onPlayerClick(SquadModel player);
    }

    /**
     * Bundle keys for the three slots, matched to the player1, player2 and player3 views of the
     * layout.
     */
    private static final String EXTRA_PLAYER_1 = "extra_player1";
    private static final String EXTRA_PLAYER_2 = "extra_player2";
    private static final String EXTRA_PLAYER_3 = "extra_player3";

    private OnPlayerClickListener mOnPlayerClickListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the parent fragment is checked, not the activity; with any other parent the
        // listener stays null and clicks do nothing.
        if (getParentFragment() instanceof OnPlayerClickListener) {
            mOnPlayerClickListener = (OnPlayerClickListener) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared on detach so the fragment holds no reference to a parent it has left.
        mOnPlayerClickListener = null;
    }

    public static PlayersFragment newInstance(SquadModel player1, SquadModel player2, SquadModel player3) {
        final PlayersFragment fragment = new PlayersFragment();

        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_PLAYER_1, player1);
        args.putParcelable(EXTRA_PLAYER_2, player2);
        args.putParcelable(EXTRA_PLAYER_3, player3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_player_container;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        SquadModel player = getArguments().getParcelable(EXTRA_PLAYER_1);
        fillPlayerInfo(v.findViewById(R.id.player1), player);

        player = getArguments().getParcelable(EXTRA_PLAYER_2);
        fillPlayerInfo(v.findViewById(R.id.player2), player);

        player = getArguments().getParcelable(EXTRA_PLAYER_3);
        fillPlayerInfo(v.findViewById(R.id.player3), player);
    }

    private void loadPlayerPhoto(SquadModel player, ImageView playerPhoto) {
        // A null URL, or one containing "missing", counts as no portrait and shows the
        // placeholder. Any other URL is loaded by Picasso, fitted and center-cropped, with the
        // placeholder showing until it arrives.
        if (player.getPortraitImage() != null && !player.getPortraitImage().contains("missing")) {
            Picasso.with(getApplicationContext())
                    .load(player.getPortraitImage()).fit().centerCrop().placeholder(R.drawable.player_placeholder)
                    .into(playerPhoto);
        } else {
            playerPhoto.setImageResource(R.drawable.player_placeholder);
        }
    }

    private void fillPlayerInfo(View container, final SquadModel player) {
        // A null player means an empty slot, hidden with GONE; a non-null player sets the slot to
        // VISIBLE explicitly.
        if (player != null) {
            container.setVisibility(View.VISIBLE);
            final ImageView playerPhoto = container.findViewById(R.id.player_photo);
            loadPlayerPhoto(player, playerPhoto);

            final TextView playerName = container.findViewById(R.id.player_name);
            playerName.setText(player.getName());
            final TextView playerNumber = container.findViewById(R.id.player_number);
            // The number is always set but hidden when 0 or less, so a player without a number
            // shows no "0".
            playerNumber.setText(player.getNumberInt() + "");
            playerNumber.setVisibility(player.getNumberInt() > 0 ? View.VISIBLE : View.GONE);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so a click after detach finds null and
                    // does nothing.
                    if (mOnPlayerClickListener != null) {
                        mOnPlayerClickListener.onPlayerClick(player);
                    }
                }
            });
        } else {
            container.setVisibility(View.GONE);
        }
    }
}
