/*
 * Builds one swipeable page per squad member, and a constructor flag decides whether every page
 * uses the official layout or the player layout. instantiateItem inflates the chosen layout, fills
 * its views and attaches it to the pager container, and destroyItem removes that same view again.
 * Both layouts turn the incoming birthdate from year-month-day into day.month.year, map a raw
 * position string to a string resource, and show a portrait through a shared photo loader. The
 * championship tournament is read once in the constructor, and only its season name is used, in
 * the header of player pages.
 */
package com.galvimex.andarminia.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.galvimex.andarminia.R;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.sportfive.model.squad.SquadModel;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PlayerDetailsAdapter extends PagerAdapter {

    /**
     * getHeight and getWeight render with these patterns, so 185 becomes "185 cm".
     */
    private static final String HEIGHT_FORMAT = "%1$d cm";

    private static final String WEIGHT_FORMAT = "%1$d kg";

    /**
     * Display format for birth and join dates: a Date for the fifth of March 1990 prints as
     * 05.03.1990.
     */
    private final SimpleDateFormat mBirthdayFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);

    /**
     * These four constants are the raw position strings matched in getPlayerPosition; any other
     * value maps to no label.
     */
    public static final String TOR = "goalie";

    public static final String DEFENDER = "defenseman";

    public static final String MIDFIELDER = "mid-fielder";

    public static final String FORWARD = "forward";


    /**
     * Read once from PreferenceUtils; getPlayerView puts its seasonName into the header of every
     * player page.
     */
    private ClubTournament mClubTournament;

    private ArrayList<SquadModel> mPlayers;

    /**
     * Fixed for the adapter's lifetime: true gives official pages, false gives player pages with
     * statistics.
     */
    private boolean mIsOfficial;

    /**
     * Parses the model's birthdate string, so "1990-03-05" becomes a Date before mBirthdayFormat
     * renders it.
     */
    private final SimpleDateFormat stringToDate = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);

    public PlayerDetailsAdapter(ArrayList<SquadModel> players, boolean isOfficial) {
        mPlayers = players;
        mClubTournament = PreferenceUtils.getClubTournament(ClubTournament.Type.CHAMPIONSHIP);
        mIsOfficial = isOfficial;
    }

    @Override
    public int getCount() {
        if (mPlayers != null) {
            return mPlayers.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough
        // to match a view to its key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the View added in instantiateItem, so it can be cast back and
        // detached.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final SquadModel player = mPlayers.get(position);
        final View view = mIsOfficial ?
                getOfficialView(container, player) : getPlayerView(container, player);
        // The view is inflated without attaching, so this add is what puts it into the pager, and
        // it also serves as the key for isViewFromObject and destroyItem.
        container.addView(view, 0);
        return view;
    }

    private View getOfficialView(ViewGroup parent, SquadModel player) {
        final Context context = parent.getContext();
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_official_detail, parent, false);
        final ImageView playerImage = (ImageView) view.findViewById(R.id.image);
        final TextView playerName = (TextView) view.findViewById(R.id.firstname);
        final TextView playerCountry = (TextView) view.findViewById(R.id.country);
        final TextView playerBirthdayDate = (TextView) view.findViewById(R.id.birthdate);
        final TextView playerBirthdayPlace = (TextView) view.findViewById(R.id.birth_place);
        final TextView playerJoinClub = (TextView) view.findViewById(R.id.joinClub);
        final TextView playerPosition = (TextView) view.findViewById(R.id.position);

        // With a null player, the inflated layout is returned with its default texts.
        if (player != null) {

            loadPlayerPhoto(context, player, playerImage);
            playerName.setText(String.format(Locale.ENGLISH, "%s %s", player.getFirstname(), player.getLastname()));
            playerCountry.setText(player.getNationality());
            Date birthdate = null;
            try
            {
                birthdate = stringToDate.parse(player.getBirthdate());
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            // A birthdate that does not parse shows nothing.
            playerBirthdayDate.setText(birthdate != null ? mBirthdayFormat.format(birthdate) : null);
            playerBirthdayPlace.setText(player.getNativeCountry());
            // The join date is already a Date on the model, so it only needs formatting, not
            // parsing.
            playerJoinClub.setText(mBirthdayFormat.format(player.getJoinDate()));
            // A zero result means the position string was not recognised, and the view then keeps
            // whatever text the layout sets.
            if (getPlayerPosition(player.getPosition()) > 0) {
                playerPosition.setText(context.getString(getPlayerPosition(player.getPosition())));
            }
        }
        return view;
    }

    /**
     * Maps a raw position value to its label resource, for example "goalie" to
     * R.string.position_goalkeeper, and returns 0 when nothing matches; callers check for 0 before
     * calling getString.
     */
    private int getPlayerPosition(String position) {
        switch (position) {
            case TOR:
                return R.string.position_goalkeeper;
            case FORWARD:
                return R.string.position_forward;
            case DEFENDER:
                return R.string.position_defender;
            case MIDFIELDER:
                return R.string.position_midfielder;
        }
        return 0;
    }

    private void loadPlayerPhoto(Context context, SquadModel player, ImageView view) {
        // A null URL or one containing "missing" skips the network load and shows the placeholder
        // at once; otherwise Picasso scales and crops the image to the view, with the same
        // placeholder while it loads.
        if (player.getPortraitImage() != null && !player.getPortraitImage().contains("missing")) {
            Picasso.with(context)
                    .load(player.getPortraitImage())
                    .fit().centerCrop()
                    .placeholder(R.drawable.player_placeholder)
                    .into(view);
        } else {
            view.setImageResource(R.drawable.player_placeholder);
        }
    }

    private View getPlayerView(ViewGroup parent, SquadModel player) {
        final Context context = parent.getContext();
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_player_detail, parent, false);
        final ImageView playerImage = (ImageView) view.findViewById(R.id.image);
        final TextView playerFirstName = (TextView) view.findViewById(R.id.firstname);
        final TextView playerLastName = (TextView) view.findViewById(R.id.lastname);
        final TextView playerCountry = (TextView) view.findViewById(R.id.country);
        final TextView playerBirthday = (TextView) view.findViewById(R.id.birthdate);
        final TextView playerHeight = (TextView) view.findViewById(R.id.height);
        final TextView playerWeight = (TextView) view.findViewById(R.id.weight);
        final TextView playerPosition = (TextView) view.findViewById(R.id.position);
        final TextView playerNumber= (TextView) view.findViewById(R.id.number);
        final TextView bundesligaTitle = (TextView) view.findViewById(R.id.title_bundesliga);
        // The header is set before the null check, so even a page without a player shows the
        // season name.
        bundesligaTitle.setText(context.getString(R.string.player_detail_bundesliga, mClubTournament.seasonName));

        if (player != null) {
            loadPlayerPhoto(context, player, playerImage);

            final Resources resources = context.getResources();

            playerFirstName.setText(player.getFirstname());
            playerLastName.setText(player.getLastname());
            playerCountry.setText(player.getNationality());
            Date date = null;
            try
            {
                date = stringToDate.parse(player.getBirthdate());
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            // A birthdate that does not parse shows nothing.
            playerBirthday.setText(date != null ? mBirthdayFormat.format(date) : null);
            // A zero or negative height or weight yields null, which leaves the view empty instead
            // of showing "0 cm".
            playerHeight.setText(getHeight(player.getHeightInt()));
            playerWeight.setText(getWeight(player.getWeightInt()));
            if (getPlayerPosition(player.getPosition()) > 0) {
                playerPosition.setText(context.getString(getPlayerPosition(player.getPosition())));
            }
            // A shirt number of zero or below clears the view; a positive number becomes its
            // decimal string.
            playerNumber.setText(player.getNumberInt() > 0 ? ("" + player.getNumberInt()) : null);


            // Each statistic is an included layout whose title and value views are filled by
            // fillStatItem, and the counts become strings by concatenation with "".
            fillStatItem(view.findViewById(R.id.games_played),resources.getString(R.string.player_detail_played),""+player.getMatchesPlayed());
            fillStatItem(view.findViewById(R.id.goals_scored),resources.getString(R.string.player_detail_goals),""+player.getGoals());
            fillStatItem(view.findViewById(R.id.assist),resources.getString(R.string.player_detail_assists),""+player.getAssists());
            // The assists row is filled like the others but then hidden with GONE, so it takes no
            // space in the layout.
            view.findViewById(R.id.assist).setVisibility(View.GONE);
            fillStatItem(view.findViewById(R.id.yellow_cards),resources.getString(R.string.player_detail_yellow),""+player.getYellowCards());
            fillStatItem(view.findViewById(R.id.red_yellow_cards),resources.getString(R.string.player_detail_red_yellow),""+player.getYellowRedCards());
            fillStatItem(view.findViewById(R.id.red_cards),resources.getString(R.string.player_detail_red),""+player.getRedCards());
            fillStatItem(view.findViewById(R.id.enters),resources.getString(R.string.player_detail_enters),""+player.getSubstitutionsIn());
            fillStatItem(view.findViewById(R.id.exits),resources.getString(R.string.player_detail_exits),""+player.getSubstitutionsOut());
            fillStatItem(view.findViewById(R.id.minutes_played), resources.getString(R.string.player_detail_minutes), "" +  player.getMinutesPlayed());
        }
        return view;
    }

    /**
     * Looks up the stat_title and stat_value children inside one stat container, so every
     * container passed in must include both ids.
     */
    private void fillStatItem(View stat, final String title, final String value)
    {
        ((TextView) stat.findViewById(R.id.stat_title)).setText(title);
        ((TextView) stat.findViewById(R.id.stat_value)).setText(value);

    }

    /**
     * Locale.ENGLISH keeps the digits ASCII whatever the device locale; this applies to getHeight
     * as well.
     */
    private String getWeight(int weight) {
        if (weight > 0) {
            return String.format(Locale.ENGLISH, WEIGHT_FORMAT, weight);
        }
        return null;
    }

    private String getHeight(int height) {
        if (height > 0) {
            return String.format(Locale.ENGLISH, HEIGHT_FORMAT, height);
        }
        return null;
    }
}
