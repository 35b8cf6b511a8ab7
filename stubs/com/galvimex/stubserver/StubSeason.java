// Stands in for the club's media-center API server (not reachable here): the season data (matches, events, tables, squad).
package com.galvimex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The season from data/club.json, data/matches.json and data/squad.json. Kick-offs are given as a
 * day offset and a time (or minutes from the load time) and become real dates at load time; the
 * status, score and visible events of each match follow the current time at every request.
 */
final class StubSeason {

  static final int LIVE_WALL_MINUTES = 115;

  final JsonObject club;
  final JsonObject squad;
  final int clubId;
  final Map<Integer, JsonObject> teams = new LinkedHashMap<>();
  final Map<Integer, JsonObject> tournaments = new LinkedHashMap<>();
  final List<JsonObject> matches = new ArrayList<>();
  final Map<Long, JsonObject> players = new HashMap<>();
  final Map<Long, Integer> playerTeam = new HashMap<>();

  StubSeason(JsonObject club, JsonArray matchData, JsonObject squad, Instant loaded, ZoneId zone) {
    this.club = club;
    this.squad = squad;
    this.clubId = club.get("club_id").getAsInt();
    for (JsonElement e : club.getAsJsonArray("tournaments")) {
      tournaments.put(e.getAsJsonObject().get("tournament_id").getAsInt(), e.getAsJsonObject());
    }
    for (JsonElement e : club.getAsJsonArray("teams")) {
      JsonObject t = e.getAsJsonObject();
      teams.put(t.get("team_id").getAsInt(), t);
      for (JsonElement p : t.getAsJsonArray("players")) {
        long id = p.getAsJsonObject().get("id").getAsLong();
        players.put(id, p.getAsJsonObject());
        playerTeam.put(id, t.get("team_id").getAsInt());
      }
    }
    LocalDate today = LocalDate.ofInstant(loaded, zone);
    for (JsonElement e : matchData) {
      JsonObject m = e.getAsJsonObject().deepCopy();
      Instant kickoff;
      if (m.has("minutes")) {
        kickoff = loaded.truncatedTo(ChronoUnit.MINUTES).plus(m.get("minutes").getAsLong(), ChronoUnit.MINUTES);
      } else {
        kickoff = today.plusDays(m.get("day").getAsLong()).atTime(LocalTime.parse(m.get("time").getAsString()))
            .atZone(zone).toInstant();
      }
      m.addProperty("kickoff", kickoff.toEpochMilli());
      matches.add(m);
    }
    matches.sort(Comparator.comparingLong(m -> m.get("kickoff").getAsLong()));
  }

  // ---------------------------------------------------------------- time and state

  static long kickoff(JsonObject m) {
    return m.get("kickoff").getAsLong();
  }

  /** "not_started", "live" or "finished" at the given time. */
  static String status(JsonObject m, long now) {
    long k = kickoff(m);
    if (now < k) return "not_started";
    if (now < k + LIVE_WALL_MINUTES * 60_000L) return "live";
    return "finished";
  }

  /** Minutes since kick-off; -1 before it. */
  static long wallMinutes(JsonObject m, long now) {
    return now < kickoff(m) ? -1 : (now - kickoff(m)) / 60_000L;
  }

  /** Current playing minute: -1 before kick-off, 45 during the break (wall minutes 46-61), at most 90 later. */
  static int gameMinute(JsonObject m, long now) {
    long wall = wallMinutes(m, now);
    if (wall < 0) return -1;
    if (wall <= 45) return (int) wall;
    if (wall < 62) return 45;
    return (int) Math.min(90, wall - 16);
  }

  /** The wall minute (after kick-off) at which an event happens; the second half starts at wall minute 62. */
  private static long eventWall(JsonObject ev) {
    int min = ev.get("min").getAsInt();
    int extra = ev.has("extra") ? ev.get("extra").getAsInt() : 0;
    return min <= 45 ? min + extra : min + 16 + extra;
  }

  /** The events that have happened by now, oldest first. */
  static List<JsonObject> visibleEvents(JsonObject m, long now) {
    List<JsonObject> list = new ArrayList<>();
    if (!m.has("events")) return list;
    boolean finished = "finished".equals(status(m, now));
    long wall = wallMinutes(m, now);
    for (JsonElement e : m.getAsJsonArray("events")) {
      JsonObject ev = e.getAsJsonObject();
      if (finished || (wall >= 0 && eventWall(ev) <= wall)) list.add(ev);
    }
    return list;
  }

  static int[] score(JsonObject m, long now, boolean halfTime) {
    if (!m.has("events") || now < kickoff(m)) return new int[] {-1, -1};
    int home = m.get("home").getAsInt();
    int[] s = new int[2];
    for (JsonObject ev : visibleEvents(m, now)) {
      if (!"goal_event".equals(ev.get("type").getAsString())) continue;
      if (halfTime && ev.get("min").getAsInt() > 45) continue;
      s[ev.get("team").getAsInt() == home ? 0 : 1]++;
    }
    if (halfTime && wallMinutes(m, now) < 45) return new int[] {-1, -1};
    return s;
  }

  boolean isClubMatch(JsonObject m) {
    return m.get("home").getAsInt() == clubId || m.get("away").getAsInt() == clubId;
  }

  JsonObject match(long id) {
    for (JsonObject m : matches) {
      if (m.get("match_id").getAsLong() == id) return m;
    }
    return null;
  }

  // ---------------------------------------------------------------- JSON of matches

  JsonObject matchJson(JsonObject m, long now, String base, boolean details) {
    JsonObject t = tournaments.get(m.get("tournament_id").getAsInt());
    JsonObject o = new JsonObject();
    o.addProperty("match_id", m.get("match_id").getAsLong());
    o.addProperty("season_id", club.get("season_id").getAsInt());
    o.addProperty("tournament_id", t.get("tournament_id").getAsInt());
    o.addProperty("tournament_name", t.get("tournament_name").getAsString());
    o.addProperty("tournament_handle", t.get("handle").getAsString());
    o.addProperty("round_id", m.get("round_id").getAsInt());
    o.addProperty("round_name", m.get("round_name").getAsString());
    o.addProperty("match_date", MediaCenterServer.isoDate(kickoff(m)));
    o.addProperty("status", status(m, now));
    o.addProperty("postponed", m.get("postponed").getAsBoolean());
    o.addProperty("time_definite", m.get("time_definite").getAsBoolean());
    int[] full = score(m, now, false);
    int[] half = score(m, now, true);
    JsonArray teamsJson = new JsonArray();
    String[] sides = {"home", "away"};
    boolean lineups = details && now >= kickoff(m) - 60 * 60_000L;
    for (int i = 0; i < 2; i++) {
      JsonObject team = teams.get(m.get(sides[i]).getAsInt());
      JsonObject tj = new JsonObject();
      tj.addProperty("team_id", team.get("team_id").getAsLong());
      tj.addProperty("club_id", team.get("club_id").getAsLong());
      tj.addProperty("name", team.get("name").getAsString());
      tj.addProperty("nickname", team.get("nickname").getAsString());
      tj.addProperty("logo_medium", base + "/static/" + team.get("logo").getAsString());
      if (full[i] < 0) tj.add("score", null); else tj.addProperty("score", full[i]);
      if (half[i] < 0) tj.add("score_period1", null); else tj.addProperty("score_period1", half[i]);
      tj.addProperty("formation", lineups ? team.get("formation").getAsString() : null);
      if (details) tj.add("players", lineups ? team.getAsJsonArray("players").deepCopy() : new JsonArray());
      teamsJson.add(tj);
    }
    o.add("teams", teamsJson);
    if (details) {
      o.addProperty("attendees", now >= kickoff(m) ? m.get("attendees").getAsInt() : 0);
      JsonObject site = new JsonObject();
      site.addProperty("name", teams.get(m.get("home").getAsInt()).get("stadium").getAsString());
      o.add("site", site);
      JsonArray cards = new JsonArray();
      JsonArray subs = new JsonArray();
      JsonArray goals = new JsonArray();
      JsonArray timetable = new JsonArray();
      for (JsonObject ev : visibleEvents(m, now)) {
        switch (ev.get("type").getAsString()) {
          case "card_event": cards.add(eventJson(m, ev)); break;
          case "substitution_event": subs.add(eventJson(m, ev)); break;
          case "goal_event": goals.add(eventJson(m, ev)); break;
          case "timetable_action_event": timetable.add(eventJson(m, ev)); break;
          default: break;
        }
      }
      o.add("cards", cards);
      o.add("substitutions", subs);
      o.add("goals", goals);
      o.add("timetable_actions", timetable);
      JsonArray officials = new JsonArray();
      JsonObject ref = new JsonObject();
      ref.addProperty("name", m.get("referee").getAsString());
      ref.addProperty("role", "Schiedsrichter");
      officials.add(ref);
      o.add("officials", officials);
    }
    return o;
  }

  JsonObject eventJson(JsonObject m, JsonObject ev) {
    JsonObject o = new JsonObject();
    String type = ev.get("type").getAsString();
    o.addProperty("event_id", m.get("match_id").getAsLong() * 1000 + m.getAsJsonArray("events").asList().indexOf(ev));
    o.addProperty("event_type", type);
    o.addProperty("event_elapsed", ev.get("min").getAsInt());
    o.addProperty("ttable_injury_elapsed", ev.has("extra") ? ev.get("extra").getAsInt() : 0);
    o.addProperty("event_comment", ev.get("text").getAsString());
    o.addProperty("fk_team_id", ev.get("team").getAsLong());
    o.addProperty("commenting_club_id", ev.has("club") ? ev.get("club").getAsInt() : 0);
    if (ev.has("card")) o.addProperty("card_type", ev.get("card").getAsString());
    if (ev.has("player")) o.add("player", playerRef(ev.get("player").getAsLong()));
    if (ev.has("assist") && ev.get("assist").getAsLong() > 0) o.add("assist_player", playerRef(ev.get("assist").getAsLong()));
    if (ev.has("out")) o.add("substitution_out_player", playerRef(ev.get("out").getAsLong()));
    if (ev.has("in")) o.add("substitution_in_player", playerRef(ev.get("in").getAsLong()));
    return o;
  }

  private JsonObject playerRef(long id) {
    JsonObject o = new JsonObject();
    o.addProperty("id", id);
    JsonObject p = players.get(id);
    if (p != null) o.addProperty("name", p.get("name").getAsString());
    return o;
  }

  /** The events so far, oldest first, with the default configuration and the last minute. */
  JsonObject eventsJson(JsonObject m, long now) {
    JsonArray list = new JsonArray();
    int max = 0;
    for (JsonObject ev : visibleEvents(m, now)) {
      list.add(eventJson(m, ev));
      max = Math.max(max, ev.get("min").getAsInt() + (ev.has("extra") ? ev.get("extra").getAsInt() : 0));
    }
    JsonObject o = new JsonObject();
    o.add("matchEvent", list);
    JsonObject config = new JsonObject();
    config.addProperty("isSubstitutionComments", false);
    config.addProperty("isCardComments", false);
    config.addProperty("isGoalComments", false);
    config.addProperty("isTimetableComments", false);
    o.add("configuration", config);
    o.addProperty("maxEventTime", max);
    return o;
  }

  /** Home and away figures; counts grow with the playing minute, cards come from the events. */
  JsonObject statisticsJson(JsonObject m, long now) {
    JsonArray list = new JsonArray();
    int minute = gameMinute(m, now);
    double share = minute < 0 ? 0 : Math.min(1.0, minute / 90.0);
    JsonArray stats = m.getAsJsonArray("statistics");
    for (int i = 0; i < 2; i++) {
      JsonObject s = stats == null ? new JsonObject() : stats.get(i).getAsJsonObject();
      JsonObject o = new JsonObject();
      for (String k : new String[] {"shots", "shotsOnGoal", "woodworkHits", "ballRecovery", "fouls", "passes", "crosses",
          "offsides", "corners"}) {
        o.addProperty(k, s.has(k) ? (int) Math.round(s.get(k).getAsInt() * share) : 0);
      }
      o.addProperty("duelsWon", s.has("duelsWon") && share > 0 ? s.get("duelsWon").getAsInt() : 50);
      for (String k : new String[] {"possession", "accuracyPasses", "accuracyPassesBack", "accuracyPassesFwd"}) {
        o.addProperty(k, s.has(k) && share > 0 ? s.get(k).getAsDouble() : (k.equals("possession") ? 50.0 : 0.0));
      }
      o.addProperty("yellow", 0);
      o.addProperty("yellowRed", 0);
      o.addProperty("red", 0);
      list.add(o);
    }
    int home = m.get("home").getAsInt();
    for (JsonObject ev : visibleEvents(m, now)) {
      if (!"card_event".equals(ev.get("type").getAsString())) continue;
      JsonObject o = list.get(ev.get("team").getAsInt() == home ? 0 : 1).getAsJsonObject();
      String key = switch (ev.get("card").getAsString()) {
        case "yellow_red" -> "yellowRed";
        case "red" -> "red";
        default -> "yellow";
      };
      o.addProperty(key, o.get(key).getAsInt() + 1);
    }
    JsonObject o = new JsonObject();
    o.add("rankingModelList", list);
    return o;
  }

  // ---------------------------------------------------------------- tables

  private List<JsonObject> tournamentMatches(int tournamentId) {
    List<JsonObject> list = new ArrayList<>();
    for (JsonObject m : matches) {
      if (m.get("tournament_id").getAsInt() == tournamentId) list.add(m);
    }
    return list;
  }

  private static final class Row {
    final int team;
    final int[] home = new int[5]; // wins, ties, losses, for, against
    final int[] away = new int[5];
    Row(int team) { this.team = team; }
    int wins() { return home[0] + away[0]; }
    int ties() { return home[1] + away[1]; }
    int losses() { return home[2] + away[2]; }
    int goalsFor() { return home[3] + away[3]; }
    int goalsAgainst() { return home[4] + away[4]; }
    int points() { return 3 * wins() + ties(); }
    static int sidePoints(int[] a) { return 3 * a[0] + a[1]; }
  }

  /** Table of the finished matches kicked off before 'until'. */
  private List<Row> table(int tournamentId, long now, long until) {
    Map<Integer, Row> rows = new LinkedHashMap<>();
    for (JsonObject m : tournamentMatches(tournamentId)) {
      int h = m.get("home").getAsInt();
      int a = m.get("away").getAsInt();
      rows.computeIfAbsent(h, Row::new);
      rows.computeIfAbsent(a, Row::new);
      if (!"finished".equals(status(m, now)) || kickoff(m) >= until) continue;
      int[] s = score(m, now, false);
      add(rows.get(h).home, s[0], s[1]);
      add(rows.get(a).away, s[1], s[0]);
    }
    List<Row> list = new ArrayList<>(rows.values());
    list.sort(Comparator.comparingInt(Row::points).reversed()
        .thenComparing(Comparator.comparingInt((Row r) -> r.goalsFor() - r.goalsAgainst()).reversed())
        .thenComparing(Comparator.comparingInt(Row::goalsFor).reversed())
        .thenComparing(r -> teams.get(r.team).get("name").getAsString()));
    return list;
  }

  private static void add(int[] a, int own, int other) {
    a[own > other ? 0 : own == other ? 1 : 2]++;
    a[3] += own;
    a[4] += other;
  }

  /** The trend compares the rank with the table before the latest finished round. */
  JsonObject rankingJson(int tournamentId, long now, String base) {
    JsonArray list = new JsonArray();
    int lastRoundId = -1;
    for (JsonObject m : tournamentMatches(tournamentId)) {
      if ("finished".equals(status(m, now))) lastRoundId = Math.max(lastRoundId, m.get("round_id").getAsInt());
    }
    long before = Long.MAX_VALUE;
    for (JsonObject m : tournamentMatches(tournamentId)) {
      if (m.get("round_id").getAsInt() == lastRoundId) before = Math.min(before, kickoff(m));
    }
    boolean league = tournamentId == leagueId();
    if (!league) {
      JsonObject o = new JsonObject();
      o.add("rankingModelList", list);
      return o;
    }
    List<Row> rows = table(tournamentId, now, Long.MAX_VALUE);
    List<Row> previous = table(tournamentId, now, before);
    for (int i = 0; i < rows.size(); i++) {
      Row r = rows.get(i);
      int prevRank = i;
      for (int j = 0; j < previous.size(); j++) {
        if (previous.get(j).team == r.team) prevRank = j;
      }
      JsonObject team = teams.get(r.team);
      JsonObject o = new JsonObject();
      o.addProperty("rank", i + 1);
      o.addProperty("clubId", team.get("club_id").getAsLong());
      o.addProperty("teamId", team.get("team_id").getAsLong());
      o.addProperty("name", team.get("name").getAsString());
      o.addProperty("nickname", team.get("nickname").getAsString());
      o.addProperty("clubEmblemMedium", base + "/static/" + team.get("logo").getAsString());
      o.addProperty("points", r.points());
      o.addProperty("matches", r.wins() + r.ties() + r.losses());
      o.addProperty("wins", r.wins());
      o.addProperty("ties", r.ties());
      o.addProperty("losses", r.losses());
      o.addProperty("scoredFor", r.goalsFor());
      o.addProperty("scoredAgainst", r.goalsAgainst());
      o.addProperty("trend", prevRank - i);
      addSide(o, "home", r.home);
      addSide(o, "away", r.away);
      list.add(o);
    }
    JsonObject o = new JsonObject();
    o.add("rankingModelList", list);
    return o;
  }

  private static void addSide(JsonObject o, String p, int[] a) {
    o.addProperty(p + "Points", Row.sidePoints(a));
    o.addProperty(p + "Matches", a[0] + a[1] + a[2]);
    o.addProperty(p + "Wins", a[0]);
    o.addProperty(p + "Ties", a[1]);
    o.addProperty(p + "Losses", a[2]);
    o.addProperty(p + "ScoredFor", a[3]);
    o.addProperty(p + "ScoredAgainst", a[4]);
  }

  int leagueId() {
    for (JsonObject t : tournaments.values()) {
      if (t.get("handle").getAsString().startsWith("BUNDESLIGA")) return t.get("tournament_id").getAsInt();
    }
    return -1;
  }

  /** Goals (type=goals) or goals + assists (type=scorers) of every player in the tournament, one page. */
  JsonObject playerStatsJson(int tournamentId, String type, int page, int perPage, long now, String base) {
    Map<Long, int[]> counts = new LinkedHashMap<>(); // goals, assists
    for (JsonObject m : tournamentMatches(tournamentId)) {
      for (JsonObject ev : visibleEvents(m, now)) {
        if (!"goal_event".equals(ev.get("type").getAsString())) continue;
        counts.computeIfAbsent(ev.get("player").getAsLong(), k -> new int[2])[0]++;
        if (ev.has("assist") && ev.get("assist").getAsLong() > 0) {
          counts.computeIfAbsent(ev.get("assist").getAsLong(), k -> new int[2])[1]++;
        }
      }
    }
    boolean scorers = "scorers".equalsIgnoreCase(type);
    List<Map.Entry<Long, int[]>> list = new ArrayList<>();
    for (Map.Entry<Long, int[]> e : counts.entrySet()) {
      if (scorers || e.getValue()[0] > 0) list.add(e);
    }
    Comparator<Map.Entry<Long, int[]>> key = scorers
        ? Comparator.comparingInt(e -> -(e.getValue()[0] + e.getValue()[1]))
        : Comparator.comparingInt(e -> -e.getValue()[0]);
    list.sort(key.thenComparingInt(e -> -e.getValue()[scorers ? 0 : 1])
        .thenComparing(e -> players.get(e.getKey()).get("name").getAsString()));
    JsonArray out = new JsonArray();
    int rank = 0;
    int lastValue = Integer.MIN_VALUE;
    for (int i = 0; i < list.size(); i++) {
      int[] c = list.get(i).getValue();
      int value = scorers ? c[0] + c[1] : c[0];
      if (value != lastValue) {
        rank = i + 1;
        lastValue = value;
      }
      if (i < (page - 1) * perPage || i >= page * perPage) continue;
      long pid = list.get(i).getKey();
      JsonObject team = teams.get(playerTeam.get(pid));
      JsonObject o = new JsonObject();
      o.addProperty("rank", rank);
      o.addProperty("playerId", pid);
      o.addProperty("name", players.get(pid).get("name").getAsString());
      o.addProperty("goals", c[0]);
      o.addProperty("assists", c[1]);
      o.addProperty("points", c[0] + c[1]);
      o.addProperty("clubId", team.get("club_id").getAsLong());
      o.addProperty("clubName", team.get("name").getAsString());
      o.addProperty("logoUrlMini", base + "/static/" + team.get("logo").getAsString());
      out.add(o);
    }
    JsonObject o = new JsonObject();
    o.add("squadList", out);
    return o;
  }

  /** Cards of each team in the tournament; 1 point per yellow, 3 per yellow-red, 5 per red, fewest first. */
  JsonObject fairplayJson(int tournamentId, long now, String base) {
    Map<Integer, int[]> cards = new LinkedHashMap<>(); // yellow, yellowRed, red
    for (JsonObject m : tournamentMatches(tournamentId)) {
      cards.computeIfAbsent(m.get("home").getAsInt(), k -> new int[3]);
      cards.computeIfAbsent(m.get("away").getAsInt(), k -> new int[3]);
      for (JsonObject ev : visibleEvents(m, now)) {
        if (!"card_event".equals(ev.get("type").getAsString())) continue;
        int[] c = cards.get(ev.get("team").getAsInt());
        switch (ev.get("card").getAsString()) {
          case "yellow_red": c[1]++; break;
          case "red": c[2]++; break;
          default: c[0]++; break;
        }
      }
    }
    List<Map.Entry<Integer, int[]>> list = new ArrayList<>(cards.entrySet());
    list.sort(Comparator.comparingInt((Map.Entry<Integer, int[]> e) -> fairPoints(e.getValue()))
        .thenComparing(e -> teams.get(e.getKey()).get("name").getAsString()));
    JsonArray out = new JsonArray();
    int rank = 0;
    int last = -1;
    for (int i = 0; i < list.size(); i++) {
      int[] c = list.get(i).getValue();
      if (fairPoints(c) != last) {
        rank = i + 1;
        last = fairPoints(c);
      }
      JsonObject team = teams.get(list.get(i).getKey());
      JsonObject o = new JsonObject();
      o.addProperty("rank", rank);
      o.addProperty("clubId", team.get("club_id").getAsLong());
      o.addProperty("name", team.get("name").getAsString());
      o.addProperty("nickname", team.get("nickname").getAsString());
      o.addProperty("clubLogoMedium", base + "/static/" + team.get("logo").getAsString());
      o.addProperty("points", fairPoints(c));
      o.addProperty("yellowCards", c[0]);
      o.addProperty("yellowRedCards", c[1]);
      o.addProperty("redCards", c[2]);
      out.add(o);
    }
    JsonObject o = new JsonObject();
    o.add("rankingModelList", out);
    return o;
  }

  private static int fairPoints(int[] c) {
    return c[0] + 3 * c[1] + 5 * c[2];
  }

  // ---------------------------------------------------------------- squad

  /** The club's squad with each player's figures in the tournament so far; null for an unknown team. */
  JsonObject squadJson(int tournamentId, long teamId, long now, String base) {
    if (teamId != squad.get("team_id").getAsLong() || !tournaments.containsKey(tournamentId)) return null;
    Map<Long, int[]> stats = new HashMap<>(); // played, minutes, goals, assists, yellow, yellowRed, red, subIn, subOut
    for (JsonObject m : tournamentMatches(tournamentId)) {
      if (!isClubMatch(m) || now < kickoff(m)) continue;
      int minute = Math.min(gameMinute(m, now), 90);
      Map<Long, Integer> on = new HashMap<>();
      Map<Long, Integer> off = new HashMap<>();
      for (JsonElement p : teams.get(clubId).getAsJsonArray("players")) {
        if (p.getAsJsonObject().get("formation").getAsInt() > 0) on.put(p.getAsJsonObject().get("id").getAsLong(), 0);
      }
      for (JsonObject ev : visibleEvents(m, now)) {
        String type = ev.get("type").getAsString();
        int min = ev.get("min").getAsInt();
        if ("substitution_event".equals(type) && ev.get("team").getAsInt() == clubId) {
          long out = ev.get("out").getAsLong();
          long in = ev.get("in").getAsLong();
          off.put(out, min);
          on.put(in, min);
          stat(stats, out)[8]++;
          stat(stats, in)[7]++;
        } else if ("goal_event".equals(type)) {
          stat(stats, ev.get("player").getAsLong())[2]++;
          if (ev.has("assist") && ev.get("assist").getAsLong() > 0) stat(stats, ev.get("assist").getAsLong())[3]++;
        } else if ("card_event".equals(type)) {
          String card = ev.get("card").getAsString();
          long pid = ev.get("player").getAsLong();
          stat(stats, pid)[card.equals("yellow") ? 4 : card.equals("yellow_red") ? 5 : 6]++;
          if (!card.equals("yellow")) off.put(pid, min);
        }
      }
      for (Map.Entry<Long, Integer> e : on.entrySet()) {
        int[] s = stat(stats, e.getKey());
        s[0]++;
        s[1] += Math.max(0, off.getOrDefault(e.getKey(), minute) - e.getValue());
      }
    }
    JsonArray list = new JsonArray();
    for (JsonElement e : squad.getAsJsonArray("players")) {
      list.add(squadModel(e.getAsJsonObject(), stats.getOrDefault(e.getAsJsonObject().get("id").getAsLong(), new int[9]), false, base));
    }
    JsonArray officials = new JsonArray();
    for (JsonElement e : squad.getAsJsonArray("officials")) {
      officials.add(squadModel(e.getAsJsonObject(), new int[9], true, base));
    }
    JsonObject o = new JsonObject();
    JsonObject image = new JsonObject();
    image.addProperty("url", base + "/static/" + squad.get("image").getAsString());
    o.add("image", image);
    o.add("squadList", list);
    o.add("officialsList", officials);
    return o;
  }

  private static int[] stat(Map<Long, int[]> stats, long id) {
    return stats.computeIfAbsent(id, k -> new int[9]);
  }

  private JsonObject squadModel(JsonObject p, int[] s, boolean official, String base) {
    JsonObject o = new JsonObject();
    o.addProperty("id", p.get("id").getAsLong());
    o.addProperty("name", p.get("name").getAsString());
    o.addProperty("firstname", p.get("firstname").getAsString());
    o.addProperty("lastname", p.get("lastname").getAsString());
    String portrait = p.get("portrait").getAsString();
    o.addProperty("potraitImage", base + "/static/" + (portrait.equals("missing") ? "missing.png" : portrait));
    o.addProperty("number", official ? 0 : p.get("number").getAsInt());
    o.addProperty("height", official ? 0 : p.get("height").getAsInt());
    o.addProperty("weight", official ? 0 : p.get("weight").getAsInt());
    o.addProperty("position", official ? p.get("role").getAsString() : p.get("position").getAsString());
    o.addProperty("nationality", p.get("nationality").getAsString());
    o.addProperty("nativeCountry", p.get("nativeCountry").getAsString());
    o.addProperty("birthdate", p.get("birthdate").getAsString());
    int season = club.get("season_id").getAsInt();
    o.addProperty("joinDate", MediaCenterServer.isoDate(LocalDate.of(season - p.get("joinYearsAgo").getAsInt(), 7, 1)
        .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()));
    o.addProperty("matchesPlayed", s[0]);
    o.addProperty("minutesPlayed", s[1]);
    o.addProperty("goals", s[2]);
    o.addProperty("assists", s[3]);
    o.addProperty("yellowCards", s[4]);
    o.addProperty("yellowRedCards", s[5]);
    o.addProperty("redCards", s[6]);
    o.addProperty("substitutionsIn", s[7]);
    o.addProperty("substitutionsOut", s[8]);
    o.addProperty("official", official);
    return o;
  }
}
