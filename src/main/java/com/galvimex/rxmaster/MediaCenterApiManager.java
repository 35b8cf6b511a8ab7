package com.galvimex.rxmaster;

import android.content.Context;

import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.Magazine;
import com.galvimex.andsportfive.bo.calendar.CalendarEvent;
import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.match.MatchDayItem;
import com.galvimex.andsportfive.push.GCMPrefsHelper;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.sportfive.model.fairplay.FairplayContainer;
import com.galvimex.sportfive.model.matchdata.MatchData;
import com.galvimex.sportfive.model.matchstatistics.MatchStatisticsContainer;
import com.galvimex.sportfive.model.news.NewsModel;
import com.galvimex.sportfive.model.playerstats.PlayerStatsContainer;
import com.galvimex.sportfive.model.ranking.RankingContainer;
import com.galvimex.sportfive.model.squad.SquadContainer;
import com.galvimex.sportfive.model.video.VideoModel;
import com.galvimex.sportfive.model.web.WebContainer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The client of the club's media center API. Every call returns a Single that runs its request
 * and the reading of the answer on Schedulers.io(); callers only choose the thread they observe
 * on.
 */
public class MediaCenterApiManager {

  /**
   * Reads and writes the sportfive models; dates are ISO-8601 with an offset.
   */
  public static Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create();

  /**
   * When set (for example "http://127.0.0.1:8080"), production and stage both point to this
   * server.
   */
  public static final String BASE_URL_PROPERTY = "mediacenter.base.url";

  private static final String PRODUCTION_URL = "https://mediacenter.galvimex.com/api/";
  private static final String STAGE_URL = "https://mediacenter-stage.galvimex.com/stage-api/";

  private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

  private final Context mContext;
  private String mBaseUrl;
  private MediaCenterService mService;

  MediaCenterApiManager(Context context) {
    mContext = context;
    resetService();
  }

  /**
   * Builds the client again for the address the settings pick (stage or production).
   */
  public synchronized void resetService() {
    mBaseUrl = getBaseUrl();
    mService = new Retrofit.Builder()
        .baseUrl(mBaseUrl)
        .client(new OkHttpClient())
        .addConverterFactory(GsonConverterFactory.create(GSON))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .build()
        .create(MediaCenterService.class);
  }

  private static String getBaseUrl() {
    String server = System.getProperty(BASE_URL_PROPERTY);
    boolean stage = PreferenceUtils.shouldUseStage();
    if (server != null && !server.isEmpty()) {
      if (server.endsWith("/")) {
        server = server.substring(0, server.length() - 1);
      }
      return server + (stage ? "/stage-api/" : "/api/");
    }
    return stage ? STAGE_URL : PRODUCTION_URL;
  }

  /**
   * The client for the current address; it is built again when the address setting changed.
   */
  private synchronized MediaCenterService service() {
    if (!getBaseUrl().equals(mBaseUrl)) {
      resetService();
    }
    return mService;
  }

  private String getClubId() {
    return mContext.getString(R.string.club_id);
  }

  // ---------------------------------------------------------------- matches

  /**
   * All matches of the club, in date order.
   */
  public Single<List<Match>> getMatches() {
    return service().getMatches(null, null, null, null).map(MediaCenterApiManager::toMatches);
  }

  /**
   * The last {@code past} started matches of the club and its next {@code upcoming} ones, in date
   * order.
   */
  public Single<List<Match>> getMatches(int past, int upcoming) {
    return service().getMatches(null, null, past, upcoming).map(MediaCenterApiManager::toMatches);
  }

  /**
   * All matches of the club in a tournament.
   */
  public Single<List<Match>> getTournamentMatches(int tournamentId) {
    return service().getMatches(tournamentId, null, null, null).map(MediaCenterApiManager::toMatches);
  }

  /**
   * The last {@code past} and the next {@code upcoming} matches of the club in a tournament.
   */
  public Single<List<Match>> getTournamentMatches(int tournamentId, int past, int upcoming) {
    return service().getMatches(tournamentId, null, past, upcoming).map(MediaCenterApiManager::toMatches);
  }

  /**
   * Every match of one round of a tournament, the club's and the others'.
   */
  public Single<List<Match>> getRoundMatches(int tournamentId, int round) {
    return service().getMatches(tournamentId, round, null, null).map(MediaCenterApiManager::toMatches);
  }

  public Single<LiveMatch> getMatchDetails(long matchId) {
    return service().getMatchDetails(matchId).map(body -> new LiveMatch(new JSONObject(body.string())));
  }

  public Single<MatchData> getEventsWithConfig(long matchId) {
    return service().getEvents(matchId).map(body -> new MatchData(new JSONObject(body.string())));
  }

  public Single<MatchStatisticsContainer> getMatchStatistics(long matchId) {
    return service().getMatchStatistics(matchId);
  }

  private static List<Match> toMatches(ResponseBody body) throws Exception {
    return toList(body, Match::new);
  }

  /**
   * Reads an object of the andsportfive models from the JSON of one array element.
   */
  private interface FromJson<T> {
    T read(JSONObject json) throws Exception;
  }

  private static <T> List<T> toList(ResponseBody body, FromJson<T> reader) throws Exception {
    JSONArray array = new JSONArray(body.string());
    List<T> items = new ArrayList<>();
    for (int index = 0; index < array.length(); index++) {
      items.add(reader.read(array.getJSONObject(index)));
    }
    return items;
  }

  // ---------------------------------------------------------------- tables, statistics, squad

  public Single<RankingContainer> getRanking(int tournamentId) {
    return service().getRanking(tournamentId);
  }

  /**
   * The goal scorers of a tournament, best first.
   */
  public Single<PlayerStatsContainer> getPlayerGoals(int tournamentId, int page, int perPage) {
    return service().getPlayerStats(tournamentId, "goals", page, perPage);
  }

  /**
   * The scorers of a tournament (goals and assists), best first.
   */
  public Single<PlayerStatsContainer> getPlayerScorers(int tournamentId, int page, int perPage) {
    return service().getPlayerStats(tournamentId, "scorers", page, perPage);
  }

  public Single<FairplayContainer> getFairplay(int tournamentId) {
    return service().getFairplay(tournamentId);
  }

  /**
   * The players and officials of a team in a tournament.
   */
  public Single<SquadContainer> getSquad(int tournamentId, long teamId) {
    return service().getSquad(tournamentId, teamId);
  }

  // ---------------------------------------------------------------- content

  /**
   * News of every category, newest first.
   */
  public Single<List<NewsModel>> getNewsList(int page, int perPage) {
    return service().getNewsList(page, perPage);
  }

  public Single<List<VideoModel>> getVideoList(int page, int perPage) {
    return service().getVideoList(page, perPage);
  }

  /**
   * A page of a social feed; the networks switched off in the settings are left out.
   */
  public Single<List<MatchDayItem>> getSocialStreamFeeds(String feedType, int page, int perPage) {
    StringBuilder url = new StringBuilder("social/").append(feedType)
        .append("?page=").append(page)
        .append("&per_page=").append(perPage);
    for (String filter : PreferenceUtils.getDisabledSocialFilters()) {
      url.append(filter);
    }
    return service().getSocialStreamFeeds(url.toString()).map(body -> toList(body, MatchDayItem::new));
  }

  /**
   * The web pages of a club.
   */
  public Single<WebContainer> getWebPage(String clubId) {
    return service().getWebPage(clubId);
  }

  public Single<List<CalendarEvent>> getCalendarEvent() {
    return service().getCalendarEvents().map(body -> toList(body, CalendarEvent::new));
  }

  /**
   * The issues of a magazine, oldest first.
   */
  public Single<List<Magazine>> getMagazine(String name) {
    return service().getMagazines(name).map(body -> toList(body, Magazine::new));
  }

  // ---------------------------------------------------------------- push, configuration

  /**
   * Registers this installation's push id for the saved alert tags; the answer is the server's
   * text.
   */
  public Single<String> registerAlerts(String language) {
    return Single.fromCallable(() -> {
      JSONObject body = new JSONObject();
      body.put("token", GCMPrefsHelper.getRegistrationId(mContext));
      body.put("platform", "android");
      body.put("locale", language);
      body.put("tags", new JSONArray(PreferenceUtils.getAlertsTags()));
      return RequestBody.create(JSON, body.toString());
    }).flatMap(body -> service().registerAlerts(body))
        .map(ResponseBody::string)
        .subscribeOn(Schedulers.io());
  }

  /**
   * The tournaments the club plays this season. They are also stored in the settings, where
   * PreferenceUtils.getClubTournament reads them.
   */
  public Single<List<ClubTournament>> getClubTournaments() {
    return service().getClubTournaments(getClubId()).map(body -> toList(body, ClubTournament::new)).doOnSuccess(PreferenceUtils::setClubTournaments);
  }
}
