/*
 * Extends the shared AppHelper with club-specific helpers. It holds page handles and external URLs
 * selected by menu id, friendly-match and round-name checks, and navigation from a match to its
 * detail screen. It also covers YouTube playback with analytics tracking, logo loading through
 * Picasso, and assembling a CMS web page into a single HTML string.
 */
package com.galvimex.andarminia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.galvimex.andarminia.R;
import com.galvimex.andarminia.phone.MatchDetailActivity;
import com.galvimex.andarminia.phone.PreMatchDetailActivity;
import com.galvimex.andarminia.phone.YoutubePlayerActivity;
import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.andsportfive.bo.match.TeamMatch;
import com.galvimex.andsportfive.bo.news.NewsImage;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.sportfive.model.video.VideoModel;
import com.galvimex.sportfive.model.web.WebComponent;
import com.galvimex.sportfive.model.web.WebPage;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class AppHelper extends com.galvimex.andsportfive.util.AppHelper {

    /**
     * Page handles are returned by getActivityHandle. The contact handle is private and is only
     * reachable through that method.
     */
    public static final String PAGE_HANDLE_CLUB = "Verein_dsc";
    private static final String PAGE_HANDLE_CONTACT = "Kontakt_dsc";
    public static final String PAGE_HANDLE_CREDITS = "Impressum_dsc";
    public static final String PAGE_HANDLE_STADIUM = "Stadion_dsc";
    /**
     * Compared case-insensitively against a match's tournament handle in both isFriendly
     * overloads.
     */
    private static final String TOURNAMENT_FRIENDLY_HANDLE = "FRIENDLY_GAMES_DSC";

    /**
     * External URLs that getActivityUrl hands out per menu item.
     */
    public static final String TICKETSHOP_URL = "https://tickets.club.example/";
    public static final String VIP_TICKETS_URL = "https://vip.club.example/?utm_source=club&utm_medium=app&utm_campaign=custom";
    public static final String FANSHOP_URL = "https://shop.club.example";
    public static final String TIPPSPIEL_URL = "https://www.app-helper.com/betting_game/?pid=YOUR_PID";
    public static final String URL_ARMINIA_MORE = "https://www.club.example/startseite/verein/soziales-engagement/";
    public static final String VIP_XTIP_URL = "https://v3.xtip.de/fussball/deutschland/2-bundesliga";

    /**
     * A null match or a null tournament handle gives false, since equalsIgnoreCase(null) is false.
     */
    public static boolean isFriendly(LiveMatch liveMatch) {
        return (liveMatch != null && TOURNAMENT_FRIENDLY_HANDLE.equalsIgnoreCase(liveMatch.tournamentHandle));
    }

    public static boolean isFriendly(Match match) {
        return (match != null && TOURNAMENT_FRIENDLY_HANDLE.equalsIgnoreCase(match.tournament_handle));
    }

    /**
     * The cup check runs first, so a match that passes both checks is named as a cup round. A
     * match that is neither yields null. Example: round 12 in the cup gives match_day_name_pokal
     * formatted with "12". The match itself must be non-null.
     */
    public static String getMatchDayName(Context context, Match match) {
        String roundId = "" + match.match_round_id;
        if (match.isPokal(context)) {
            return context.getString(R.string.match_day_name_pokal, roundId);
        } else if (match.isBundesliga(context)) {
            return context.getString(R.string.match_day_name_bundesliga, roundId);
        }

        return null;
    }

    /**
     * Same decision as the Match overload, but driven by a bare tournament id and round number,
     * for callers that hold no Match object.
     */
    public static String getMatchDayName(Context context, int mTournamentId, int mMatchRoundId) {
        if (Match.isPokal(context, mTournamentId)) {
            return context.getString(R.string.match_day_name_pokal, String.valueOf(mMatchRoundId));
        } else if (Match.isBundesliga(context, mTournamentId)) {
            return context.getString(R.string.match_day_name_bundesliga, String.valueOf(mMatchRoundId));
        }

        return null;
    }

    /**
     * Live or finished matches open the full detail screen; all other matches open the pre-match
     * screen. The trailing 0 and null arguments are fixed values this path always passes.
     */
    public static void onClickMatch(Context context, Match match) {
        if (match == null || context == null) return;

        Intent intent = null;
        if (match.isLive() || match.isFinished()) {
            intent = MatchDetailActivity.getLaunchIntent(context, match.match_id, match.seasonId, match.fk_tournament_id,
                    0, null);
        } else {
            intent = PreMatchDetailActivity.getLaunchIntent(context, match);
        }

        if (intent != null)
            context.startActivity(intent);
    }

    public static void initSwipeRefreshLayout(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setColorSchemeResources(R.color.app_blue);
        refreshLayout.setOnRefreshListener(listener);
    }

    /**
     * Returns 0 when no event kind matches, so callers must treat 0 as no icon. Checks run in
     * order, and yellow-red uses the red card drawable.
     */
    public static int getMatchEventIcon(MatchEvent matchEvent) {
        int res = 0;
        if (matchEvent.isGoal() || matchEvent.isGoalComment()) {
            res = R.drawable.icon_match_goal;
        } else if (matchEvent.isSubstitution() || matchEvent.isSubstitutionComment()) {
            res = R.drawable.lineup_substitution;
        } else if (matchEvent.isYellowCard()) {
            res = R.drawable.icon_match_card_yellow;
        } else if (matchEvent.isRedCard()) {
            res = R.drawable.icon_match_card_red;
        } else if (matchEvent.isYellowRedCard()) {
            res = R.drawable.icon_match_card_red;
        }
        return res;
    }

    /**
     * The screen is tracked with the video title before the availability check, so it is logged
     * even when playback cannot start. The view event is sent only on success.
     */
    public static void onVideoClick(Activity activity, VideoModel video) {
        if (video != null) {
            FirebaseAnalyticsUtils.INSTANCE.trackScreen(activity, String.format(Locale.ENGLISH,
                    AnalyticsTags.VIDEO_DETAILS,
                    video.getTitle()));

            YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(activity);
            if (result.equals(YouTubeInitializationResult.SUCCESS)) {
                String videoId = getYoutubeId(video.getVideoLink());
                FirebaseAnalyticsUtils.INSTANCE.trackEvent(AnalyticsTags.CATEGORY_CONTENT_INTERACTION,
                        AnalyticsTags.ACTION_VIEW, video.getVideoLink());
                // Arguments after the id: start at 0 ms, autoplay on, lightbox mode off.
                activity.startActivity(YouTubeStandalonePlayer.createVideoIntent(activity, activity.getString(R.string.google_api_key),
                        videoId, 0, true, false));
            } else if (result.isUserRecoverableError()) {
                // 123 is the request code passed to the error dialog for a recoverable YouTube
                // service problem.
                result.getErrorDialog(activity, 123).show();
            } else {
                Toast.makeText(activity, "Can't play", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Differs from onVideoClick in three ways. It returns early when no video id can be extracted,
     * it tracks the screen with the raw URL, and it opens YoutubePlayerActivity with the full URL
     * instead of the standalone player.
     */
    public static void playYoutubeUrl(Activity activity, String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl)) {
            String videoId = getYoutubeId(videoUrl);
            if (TextUtils.isEmpty(videoId)) {
                return;
            }
            FirebaseAnalyticsUtils.INSTANCE.trackScreen(activity, String.format(Locale.ENGLISH,
                    AnalyticsTags.VIDEO_DETAILS,
                    videoUrl));

            YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(activity);
            if (result.equals(YouTubeInitializationResult.SUCCESS)) {
                activity.startActivity(YoutubePlayerActivity.getLaunchIntent(activity, videoUrl));
                FirebaseAnalyticsUtils.INSTANCE.trackEvent(AnalyticsTags.CATEGORY_CONTENT_INTERACTION,
                        AnalyticsTags.ACTION_VIEW, videoUrl);
            } else if (result.isUserRecoverableError()) {
                result.getErrorDialog(activity, 123).show();
            } else {
                Toast.makeText(activity, "Can't play", Toast.LENGTH_LONG).show();
            }
        }
    }


    public static String getYoutubeId(String youTubeUrl) {
        try {
            if (youTubeUrl != null) {
                // Trimming keeps surrounding whitespace out of the parsed id.
                youTubeUrl = youTubeUrl.trim();
            }
            Uri uri = Uri.parse(youTubeUrl);
            String id = uri.getQueryParameter("v");
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
            return uri.getLastPathSegment();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The two TeamMatch overloads default to the blue placeholder and load the team's medium logo;
     * the team must be non-null.
     */
    public static void loadLogo(Context context, ImageView imageView, TeamMatch team) {
        loadLogo(context, imageView, team, false);
    }

    public static void loadLogo(Context context, ImageView imageView, TeamMatch team, boolean white) {
        loadLogo(context, imageView, team.logoMedium, white);
    }

    /**
     * fit() makes Picasso wait until the ImageView has been measured and then scale the image into
     * it. centerInside keeps the aspect ratio, and white picks which placeholder shows while
     * loading.
     */
    public static void loadLogo(Context context, ImageView imageView, String logo, boolean white) {
        Picasso.with(context).load(logo).fit().centerInside().placeholder(white ?
                R.drawable.placeholder_club_white : R.drawable.placeholder_club_blue).into(imageView);
    }

    /**
     * Components are appended in their original order. Heading and text components contribute
     * their HTML directly, and each gallery image becomes a full-width img tag. All other
     * component types are dropped, and a null page gives an empty string.
     */
    public static String combineHtmlPage(WebPage page) {
        StringBuilder builder = new StringBuilder();
        if (page != null) {
            for (WebComponent component : page.getComponents()) {
                if (TextUtils.equals(component.getType(), "heading")
                        || TextUtils.equals(component.getType(), "text")) {
                    builder.append(component.getHtml());
                } else if (TextUtils.equals(component.getType(), "gallery")) {
                    for (NewsImage image : component.getImages()) {
                        builder.append(getImageTag(image.getUrl()));
                    }
                }
            }
        }

        return builder.toString();
    }

    /**
     * Width 100% with automatic height scales the image to the page width while keeping its
     * proportions.
     */
    private static String getImageTag(String imageUrl) {
        return "<img style=\"width:100%; height: auto\" src=\"" + imageUrl + "\">";
    }

    /**
     * Menu ids other than contact and credits return null.
     */
    public static String getActivityHandle(int menuId) {
        String handle = null;
        switch (menuId) {
            case R.id.menu_contact:
                handle = PAGE_HANDLE_CONTACT;
                break;
            case R.id.menu_credits:
                handle = PAGE_HANDLE_CREDITS;
                break;
        }

        return handle;
    }

    /**
     * Unmapped menu ids return null, so callers can tell apart entries that open an external URL.
     */
    public static String getActivityUrl(int menuId) {
        String result = null;
        switch (menuId) {
            case R.id.menu_arminia_more:
                result = URL_ARMINIA_MORE;
                break;
            case R.id.menu_fanshop:
                result = FANSHOP_URL;
                break;
            case R.id.menu_ticketshop:
                result = TICKETSHOP_URL;
                break;
            case R.id.menu_tips:
                result = TIPPSPIEL_URL;
                break;
            case R.id.menu_vip:
                result = VIP_TICKETS_URL;
                break;
            case R.id.menu_xtip:
                result = VIP_XTIP_URL;
                break;
        }

        return result;
    }
}
