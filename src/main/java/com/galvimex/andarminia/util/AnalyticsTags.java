/*
 * Holds the Firebase Analytics vocabulary: event categories, actions and labels, plus screen
 * paths. Paths containing %s are templates that callers fill with String.format, as AppHelper does
 * with VIDEO_DETAILS and a video title. The only logic is getNewsType, which maps a news item's
 * category onto one of the TYPE_NEWS_* segments.
 */
package com.galvimex.andarminia.util;

import android.text.TextUtils;

import com.galvimex.sportfive.model.news.NewsModel;

public class AnalyticsTags {

    /**
     * CATEGORY_TEAM, CATEGORY_TICKETS and CATEGORY_YOUTH also serve as the news category values
     * that getNewsType compares against.
     */
    public static final String CATEGORY_TEAM = "Verein";
    public static final String CATEGORY_TICKETS = "Tickets";
    public static final String CATEGORY_YOUTH = "Nachwuchs";
    public static final String CATEGORY_APP_OPENED_BY_PUSH = "App_opened_by_push";
    public static final String CATEGORY_CONTENT_INTERACTION = "Content_Interaction";
    public static final String CATEGORY_ENGAGEMENT = "Engagement";

    /**
     * Actions go with the categories above when events are sent, e.g. CATEGORY_CONTENT_INTERACTION
     * with ACTION_VIEW and the video link in AppHelper.
     */
    public static final String ACTION_OPEN_PUSH = "Open_push";
    public static final String ACTION_SHARE = "Share";
    public static final String ACTION_READ_100 = "Read-100%";
    public static final String ACTION_READ_50 = "Read-50%";
    public static final String ACTION_VIEW = "View";

    /**
     * Label templates take one argument each through String.format.
     */
    public static final String LABEL_INTERSTITIAL = "Interstitial_%s";
    public static final String LABEL_NEWS = "News:_%s";

    public static final String TIPS = "/tippspiel/%s";

    public static final String HOME = "/index";
    public static final String MENU = "/menu";

    /**
     * Statistic type segments, presumably inserted into MATCH_CENTER_STATISTIC's second
     * placeholder; the cup variant TYPE_STAT_SCORER_CUP is declared further down.
     */
    public static final String TYPE_STAT_SCORER = "spieler";
    public static final String TYPE_STAT_BOMBARDIER = "torschützen";
    public static final String TYPE_STAT_FAIRPLAY = "fairness";

    /**
     * Match center templates take their placeholders in order; MATCH_CENTER_MATCH_DAY and
     * MATCH_CENTER_STATISTIC need two arguments, MATCH_CENTER_FIXTURES one.
     */
    public static final String MATCH_CENTER_FIXTURES = "/matchcenter/%s/spielplan";
    public static final String MATCH_CENTER_MATCH_DAY = "/matchcenter/%s/%s";
    public static final String MATCH_CENTER_STATISTIC = "/matchcenter/%s/statistik/%s";

    /**
     * Round wording differs between the league ("spieltag") and the cup ("runde").
     */
    public static final String MATCH_DAY_BUNDESLIGA = "spieltag";
    public static final String MATCH_DAY_POKAL = "runde";

    /**
     * Same pattern as MATCH_CENTER_MATCH_DAY, so the two can only be told apart by the arguments
     * passed in.
     */
    public static final String MATCH_DETAIL = "/matchcenter/%s/%s";

    /**
     * Page segments for the tabs of a match detail screen.
     */
    public static final String MATCH_DETAIL_PAGE_HIGHLIGHTS = "highlights";
    public static final String MATCH_DETAIL_PAGE_LINEUP = "aufstellung";
    public static final String MATCH_DETAIL_PAGE_LIVE = "live";
    public static final String MATCH_DETAIL_PAGE_STATISTICS = "statistik";

    public static final String NEWS_CLUB = "/news/club/index";
    public static final String NEWS_TEAM = "/news/team/index";
    public static final String NEWS_YOUTH = "/news/jugend/index";
    public static final String NEWS_DETAIL = "/news/%s/%s";

    public static final String PLAYER_DETAIL = "/club/kader/%s/%s";

    /**
     * Each ranking path takes one placeholder ahead of the fixed table variant.
     */
    public static final String RANKING_AWAY = "/matchcenter/%s/tabelle/auswaerts";
    public static final String RANKING_GENERAL = "/matchcenter/%s/tabelle/gesamt";
    public static final String RANKING_HOME = "/matchcenter/%s/tabelle/heim";

    /**
     * Position segments for the squad and player paths that take a placeholder.
     */
    public static final String TYPE_PLAYER_DEFENDER = "abwehr";
    public static final String TYPE_PLAYER_FORWARD = "sturm";
    public static final String TYPE_PLAYER_GOALKEEPER = "tor";
    public static final String TYPE_PLAYER_MIDFIELDER = "mittelfeld";

    public static final String VIDEO_DETAILS = "/arminiaclubtv/%s";
    public static final String VIDEO_LIST = "/arminiaclubtv/index";

    public static final String CREDITS = "/sonstiges/impressum";

    public static final String TICKETSHOP = "/ticketshop";
    public static final String FANSHOP = "/fanshop";
    public static final String EMAG = "/eMag";
    public static final String CLUB_CLUB = "/club/verein/index";
    public static final String CLUB_SQUAD = "/club/kader/%s/index";
    public static final String CLUB_STADIUM = "/club/stadion/index";

    public static final String SPLASH = "/splash";

    public static final String ALL_SOCIAL_NETWORKS = "/social/alles";
    public static final String SOCIAL_TWITTER = "/social/twitter";
    public static final String SOCIAL_INSTAGRAM = "/social/instagram";
    public static final String SOCIAL_FACEBOOK = "/social/facebook";

    /**
     * getNewsType returns one of these three values.
     */
    public static final String TYPE_NEWS_CLUB = "club";
    public static final String TYPE_NEWS_TEAM = "team";
    public static final String TYPE_NEWS_YOUTH = "jugend";
    public static final String TYPE_STAT_SCORER_CUP = "scorer";
    /**
     * The template contains spaces, so the resulting screen name keeps them as is.
     */
    public static final String ARMINIA_MORE = "/arminia ist mehr/%s";
    public static final String CONTACT = "/sonstiges/kontakt";

    public static final String ALERTS = "/sonstiges/mitteilungen";
    public static final String SHARE = "/sonstiges/share";
    public static final String VIP_TICKETS = "/officialVIP";
    public static final String CALENDAR = "/kalender/%s";

    /**
     * TextUtils.equals treats null safely, so a null category falls through to TYPE_NEWS_TEAM.
     * Examples: "Verein" or "Tickets" give "club", "Nachwuchs" gives "jugend", and any other value
     * gives "team". The news argument itself must be non-null.
     */
    public static String getNewsType(NewsModel news) {
        if (TextUtils.equals(CATEGORY_TEAM, news.getCategory())
                || TextUtils.equals(CATEGORY_TICKETS, news.getCategory())) {
            return TYPE_NEWS_CLUB;
        } else if (TextUtils.equals(CATEGORY_YOUTH, news.getCategory())) {
            return TYPE_NEWS_YOUTH;
        }

        return TYPE_NEWS_TEAM;
    }
}
