/*
 * Retrofit endpoint declarations that MediaCenterApiManager turns into a client with its Gson
 * converter and an RxJava2 adapter subscribing on Schedulers.io(). Paths have no leading slash, so
 * each one resolves under the base URL's /api/ or /stage-api/ segment. Endpoints returning
 * ResponseBody hand the manager raw text to read with org.json; the others are decoded by Gson
 * straight into the sportfive models.
 */
package com.galvimex.rxmaster;

import com.galvimex.sportfive.model.fairplay.FairplayContainer;
import com.galvimex.sportfive.model.matchstatistics.MatchStatisticsContainer;
import com.galvimex.sportfive.model.news.NewsModel;
import com.galvimex.sportfive.model.playerstats.PlayerStatsContainer;
import com.galvimex.sportfive.model.ranking.RankingContainer;
import com.galvimex.sportfive.model.squad.SquadContainer;
import com.galvimex.sportfive.model.video.VideoModel;
import com.galvimex.sportfive.model.web.WebContainer;

import io.reactivex.Single;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The media center endpoints, relative to the base URL. Club objects (andsportfive.bo) come back
 * as raw JSON and are read with their JSONObject constructors; the sportfive models are read by
 * Gson.
 */
interface MediaCenterService {

  /**
   * Retrofit leaves out null query values, so the manager picks the listing with nulls. All null
   * gives every club match, tournament_id with round gives one round, and getMatches(2, 3) sends
   * matches?past=2&upcoming=3.
   */
  @GET("matches")
  Single<ResponseBody> getMatches(@Query("tournament_id") Integer tournamentId, @Query("round") Integer round,
      @Query("past") Integer past, @Query("upcoming") Integer upcoming);

  @GET("matches/{match_id}")
  Single<ResponseBody> getMatchDetails(@Path("match_id") long matchId);

  @GET("matches/{match_id}/events")
  Single<ResponseBody> getEvents(@Path("match_id") long matchId);

  @GET("matches/{match_id}/statistics")
  Single<MatchStatisticsContainer> getMatchStatistics(@Path("match_id") long matchId);

  @GET("tournaments/{tournament_id}/ranking")
  Single<RankingContainer> getRanking(@Path("tournament_id") int tournamentId);

  /**
   * The manager passes "goals" or "scorers" as type; page and per_page are primitives and so are
   * always sent.
   */
  @GET("tournaments/{tournament_id}/player-stats")
  Single<PlayerStatsContainer> getPlayerStats(@Path("tournament_id") int tournamentId, @Query("type") String type,
      @Query("page") int page, @Query("per_page") int perPage);

  @GET("tournaments/{tournament_id}/fairplay")
  Single<FairplayContainer> getFairplay(@Path("tournament_id") int tournamentId);

  @GET("tournaments/{tournament_id}/teams/{team_id}/squad")
  Single<SquadContainer> getSquad(@Path("tournament_id") int tournamentId, @Path("team_id") long teamId);

  @GET("news")
  Single<List<NewsModel>> getNewsList(@Query("page") int page, @Query("per_page") int perPage);

  @GET("videos")
  Single<List<VideoModel>> getVideoList(@Query("page") int page, @Query("per_page") int perPage);

  /**
   * The social feed; the URL is relative and already holds the paging and the network filters.
   */
  @GET
  Single<ResponseBody> getSocialStreamFeeds(@Url String url);

  @GET("clubs/{club_id}/pages")
  Single<WebContainer> getWebPage(@Path("club_id") String clubId);

  @GET("calendar-events")
  Single<ResponseBody> getCalendarEvents();

  @GET("magazines")
  Single<ResponseBody> getMagazines(@Query("name") String name);

  /**
   * The body is the JSON that registerAlerts builds (token, platform, locale, tags); the reply is
   * read as plain text.
   */
  @POST("alerts")
  Single<ResponseBody> registerAlerts(@Body RequestBody body);

  /**
   * The manager fills club_id from the club_id string resource.
   */
  @GET("clubs/{club_id}/tournaments")
  Single<ResponseBody> getClubTournaments(@Path("club_id") String clubId);
}
