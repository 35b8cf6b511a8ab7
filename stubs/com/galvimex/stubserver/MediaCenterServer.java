// Stands in for the club's media-center API server (not reachable here): a local HTTP server answering from data/*.json.
package com.galvimex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local replacement of the media-center API. Every answer is computed per request from the data
 * files (ids, rounds, paging, network filters) and the current time. Base paths: /api/ and
 * /stage-api/ (handled alike); images and PDFs under /static/.
 */
public class MediaCenterServer {

  private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
  private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
  private static final byte[] PNG = Base64.getDecoder().decode(
      "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNg8J8PAAFBAO8zqJNwAAAAAElFTkSuQmCC");
  private static final byte[] PDF = ("%PDF-1.1\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
      + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\n"
      + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);

  private final HttpServer server;
  private final ExecutorService executor;
  private final ZoneId zone = ZoneId.systemDefault();
  private final Instant loaded = Instant.now();
  private final StubSeason season;
  private final JsonArray news;
  private final JsonArray videos;
  private final JsonArray social;
  private final JsonObject pages;
  private final JsonArray magazines;
  private final JsonArray calendar;
  private final List<JsonObject> alerts = Collections.synchronizedList(new ArrayList<>());

  private MediaCenterServer(int port) throws IOException {
    season = new StubSeason(read("club.json").getAsJsonObject(), read("matches.json").getAsJsonArray(),
        read("squad.json").getAsJsonObject(), loaded, zone);
    news = read("news.json").getAsJsonArray();
    videos = read("videos.json").getAsJsonArray();
    social = read("social.json").getAsJsonArray();
    pages = read("pages.json").getAsJsonObject();
    magazines = read("magazines.json").getAsJsonArray();
    calendar = read("calendar.json").getAsJsonArray();
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    executor = Executors.newFixedThreadPool(4, r -> {
      Thread t = new Thread(r, "media-center-stub");
      t.setDaemon(true);
      return t;
    });
    server.setExecutor(executor);
    server.createContext("/", this::handle);
    server.start();
  }

  /** Starts the server on 127.0.0.1; port 0 picks a free port. */
  public static MediaCenterServer start(int port) {
    try {
      return new MediaCenterServer(port);
    } catch (IOException e) {
      throw new IllegalStateException("media-center stub server did not start", e);
    }
  }

  /** "http://127.0.0.1:PORT"; the app's API base is this plus "/api/" (or "/stage-api/"). */
  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
    executor.shutdownNow();
  }

  /** The alert registrations received so far (POST /alerts bodies), oldest first. */
  public List<JsonObject> lastAlerts() {
    synchronized (alerts) {
      return new ArrayList<>(alerts);
    }
  }

  /** A match's events, oldest first; a change shows in every later answer, as the real server's data grows. */
  public JsonArray events(long matchId) {
    return season.match(matchId).getAsJsonArray("events");
  }

  public static void main(String[] args) throws InterruptedException {
    MediaCenterServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println(s.baseUrl());
    Thread.currentThread().join();
  }

  static String isoDate(long epochMillis) {
    return ISO.format(Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault()));
  }

  private static JsonElement read(String name) throws IOException {
    try (InputStream in = MediaCenterServer.class.getResourceAsStream("data/" + name)) {
      if (in == null) throw new IOException("missing data file data/" + name);
      return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
  }

  // ---------------------------------------------------------------- routing

  private void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath();
      if (path.startsWith("/static/")) {
        byte[] body = path.endsWith(".pdf") ? PDF : PNG;
        send(ex, 200, path.endsWith(".pdf") ? "application/pdf" : "image/png", body);
        return;
      }
      String apiPath;
      if (path.startsWith("/api/")) apiPath = path.substring(5);
      else if (path.startsWith("/stage-api/")) apiPath = path.substring(11);
      else {
        sendText(ex, 404, "not found");
        return;
      }
      if (apiPath.endsWith("/")) apiPath = apiPath.substring(0, apiPath.length() - 1);
      String[] seg = apiPath.split("/");
      Map<String, String> q = query(ex.getRequestURI().getRawQuery());
      String method = ex.getRequestMethod();
      if ("POST".equals(method) && apiPath.equals("alerts")) {
        JsonObject body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8))
            .getAsJsonObject();
        body.addProperty("received", isoDate(System.currentTimeMillis()));
        alerts.add(body);
        sendText(ex, 200, "OK");
        return;
      }
      if (!"GET".equals(method)) {
        sendText(ex, 405, "method not allowed");
        return;
      }
      JsonElement answer = route(seg, q, System.currentTimeMillis(), baseUrl());
      if (answer == null) sendText(ex, 404, "not found");
      else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    } catch (NumberFormatException e) {
      sendText(ex, 400, "bad number: " + e.getMessage());
    } catch (RuntimeException e) {
      sendText(ex, 500, String.valueOf(e));
    } finally {
      ex.close();
    }
  }

  private JsonElement route(String[] seg, Map<String, String> q, long now, String base) {
    switch (seg[0]) {
      case "matches":
        if (seg.length == 1) return matches(q, now, base);
        JsonObject m = season.match(Long.parseLong(seg[1]));
        if (m == null) return null;
        if (seg.length == 2) return season.matchJson(m, now, base, true);
        if (seg.length == 3 && seg[2].equals("events")) return season.eventsJson(m, now);
        if (seg.length == 3 && seg[2].equals("statistics")) return season.statisticsJson(m, now);
        return null;
      case "tournaments": {
        if (seg.length < 3) return null;
        int tournamentId = Integer.parseInt(seg[1]);
        if (!season.tournaments.containsKey(tournamentId)) return null;
        if (seg.length == 3 && seg[2].equals("ranking")) return season.rankingJson(tournamentId, now, base);
        if (seg.length == 3 && seg[2].equals("fairplay")) return season.fairplayJson(tournamentId, now, base);
        if (seg.length == 3 && seg[2].equals("player-stats")) {
          return season.playerStatsJson(tournamentId, q.getOrDefault("type", "goals"), intParam(q, "page", 1),
              intParam(q, "per_page", 25), now, base);
        }
        if (seg.length == 5 && seg[2].equals("teams") && seg[4].equals("squad")) {
          return season.squadJson(tournamentId, Long.parseLong(seg[3]), now, base);
        }
        return null;
      }
      case "clubs":
        if (seg.length != 3 || !seg[1].equals(String.valueOf(season.clubId))) return null;
        if (seg[2].equals("tournaments")) return tournaments();
        if (seg[2].equals("pages")) return pages(base);
        return null;
      case "news":
        return seg.length == 1 ? news(q, now, base) : null;
      case "videos":
        return seg.length == 1 ? videos(q, now, base) : null;
      case "social":
        return seg.length == 2 ? social(seg[1], q, now, base) : null;
      case "calendar-events":
        return seg.length == 1 ? calendar() : null;
      case "magazines":
        return seg.length == 1 ? magazines(q, base) : null;
      case "alerts": {
        if (seg.length != 1) return null;
        JsonArray a = new JsonArray();
        for (JsonObject o : lastAlerts()) a.add(o);
        return a;
      }
      default:
        return null;
    }
  }

  private static Map<String, String> query(String raw) {
    Map<String, String> q = new LinkedHashMap<>();
    if (raw == null) return q;
    for (String part : raw.split("&")) {
      if (part.isEmpty()) continue;
      int eq = part.indexOf('=');
      String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
      String v = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
      q.put(k, v);
    }
    return q;
  }

  private static int intParam(Map<String, String> q, String key, int def) {
    String v = q.get(key);
    return v == null || v.isEmpty() ? def : Integer.parseInt(v);
  }

  private static void sendText(HttpExchange ex, int code, String text) throws IOException {
    send(ex, code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }

  /** The elements of one page (page counts from 1). */
  private static <T> List<T> page(List<T> all, Map<String, String> q, int defaultPerPage) {
    int page = Math.max(1, intParam(q, "page", 1));
    int perPage = Math.max(1, intParam(q, "per_page", defaultPerPage));
    int from = (page - 1) * perPage;
    if (from >= all.size()) return new ArrayList<>();
    return all.subList(from, Math.min(all.size(), from + perPage));
  }

  // ---------------------------------------------------------------- matches and tournaments

  /**
   * No query: the club's matches. tournament_id: only that tournament. round (with
   * tournament_id): every match of that round, the other clubs' too (round <= 0 gives []).
   * past/upcoming: the last 'past' started matches and the next 'upcoming' ones. Date order.
   */
  private JsonArray matches(Map<String, String> q, long now, String base) {
    Integer tournament = q.containsKey("tournament_id") ? intParam(q, "tournament_id", 0) : null;
    Integer round = q.containsKey("round") ? intParam(q, "round", 0) : null;
    List<JsonObject> list = new ArrayList<>();
    for (JsonObject m : season.matches) {
      if (tournament != null && m.get("tournament_id").getAsInt() != tournament) continue;
      if (round != null) {
        if (tournament == null || m.get("round_id").getAsInt() != round || round <= 0) continue;
      } else if (!season.isClubMatch(m)) {
        continue;
      }
      list.add(m);
    }
    if (q.containsKey("past") || q.containsKey("upcoming")) {
      int past = intParam(q, "past", 0);
      int upcoming = intParam(q, "upcoming", 0);
      List<JsonObject> started = new ArrayList<>();
      List<JsonObject> next = new ArrayList<>();
      for (JsonObject m : list) {
        (now >= StubSeason.kickoff(m) ? started : next).add(m);
      }
      list = new ArrayList<>(started.subList(Math.max(0, started.size() - past), started.size()));
      list.addAll(next.subList(0, Math.min(upcoming, next.size())));
    }
    JsonArray out = new JsonArray();
    for (JsonObject m : list) out.add(season.matchJson(m, now, base, false));
    return out;
  }

  private JsonArray tournaments() {
    JsonArray out = new JsonArray();
    for (JsonObject t : season.tournaments.values()) {
      JsonObject o = new JsonObject();
      o.addProperty("tournament_id", t.get("tournament_id").getAsInt());
      o.addProperty("tournament_name", t.get("tournament_name").getAsString());
      o.addProperty("team_id", season.clubId);
      o.addProperty("name", t.get("season_name").getAsString());
      out.add(o);
    }
    return out;
  }

  // ---------------------------------------------------------------- content

  /** Items of a list whose "<unit>_ago" age lies in the past, newest first, with their time. */
  private List<Map.Entry<Long, JsonObject>> dated(JsonArray items, String key, long unitMillis, long now) {
    List<Map.Entry<Long, JsonObject>> list = new ArrayList<>();
    for (JsonElement e : items) {
      long time = loaded.toEpochMilli() - e.getAsJsonObject().get(key).getAsLong() * unitMillis;
      if (time <= now) list.add(Map.entry(time, e.getAsJsonObject()));
    }
    list.sort(Comparator.comparingLong((Map.Entry<Long, JsonObject> e) -> e.getKey()).reversed());
    return list;
  }

  /** News of every category, newest first, one page. */
  private JsonArray news(Map<String, String> q, long now, String base) {
    JsonArray out = new JsonArray();
    for (Map.Entry<Long, JsonObject> e : page(dated(news, "hours_ago", 3_600_000L, now), q, 20)) {
      JsonObject n = e.getValue();
      long id = n.get("id").getAsLong();
      JsonArray images = new JsonArray();
      for (JsonElement img : n.getAsJsonArray("images")) images.add(image(base, img.getAsString()));
      JsonObject teaser = new JsonObject();
      teaser.addProperty("title", n.get("title").getAsString());
      teaser.addProperty("subhead", n.get("subhead").getAsString());
      teaser.add("newsModelImages", images.size() > 0 ? arrayOf(images.get(0)) : new JsonArray());
      JsonObject component = new JsonObject();
      component.addProperty("title", n.get("title").getAsString());
      component.addProperty("subhead", n.get("subhead").getAsString());
      component.addProperty("textOriginal", n.get("text").getAsString());
      component.add("newsModelImages", images);
      JsonObject o = new JsonObject();
      o.addProperty("id", id);
      o.addProperty("category", n.get("category").getAsString());
      o.addProperty("date", isoDate(e.getKey()));
      o.addProperty("url", base + "/news/" + id);
      o.addProperty("imageUrl", images.size() > 0 ? images.get(0).getAsJsonObject().get("url").getAsString() : null);
      o.add("newsModelTeaser", teaser);
      o.add("newsComponents", arrayOf(component));
      out.add(o);
    }
    return out;
  }

  /** Videos, newest first, one page. */
  private JsonArray videos(Map<String, String> q, long now, String base) {
    JsonArray out = new JsonArray();
    for (Map.Entry<Long, JsonObject> e : page(dated(videos, "hours_ago", 3_600_000L, now), q, 20)) {
      JsonObject v = e.getValue();
      JsonObject o = new JsonObject();
      o.addProperty("id", v.get("id").getAsLong());
      o.addProperty("title", v.get("title").getAsString());
      o.addProperty("thumbnailUrl", base + "/static/" + v.get("thumbnail").getAsString());
      o.addProperty("videoLink", v.get("videoLink").getAsString());
      o.addProperty("date", isoDate(e.getKey()));
      out.add(o);
    }
    return out;
  }

  /** One feed, newest first, without the networks named by networks[x] parameters, one page. */
  private JsonArray social(String feed, Map<String, String> q, long now, String base) {
    JsonArray items = new JsonArray();
    boolean known = false;
    for (JsonElement e : social) {
      JsonObject s = e.getAsJsonObject();
      if (!s.get("feed").getAsString().equals(feed)) continue;
      known = true;
      if (q.containsKey("networks[" + s.get("network").getAsString() + "]")) continue;
      items.add(s);
    }
    if (!known) return null;
    JsonArray out = new JsonArray();
    for (Map.Entry<Long, JsonObject> e : page(dated(items, "minutes_ago", 60_000L, now), q, 20)) {
      JsonObject s = e.getValue();
      String network = s.get("network").getAsString();
      JsonObject o = new JsonObject();
      o.addProperty("network", network);
      o.addProperty("external_id", s.get("external_id").getAsString());
      o.addProperty("external_url", s.get("url").getAsString());
      o.addProperty("account_name", s.get("account_name").getAsString());
      o.addProperty("date", e.getKey());
      o.addProperty("profile_image_url", base + "/static/profile_" + feed + "_" + network
          + (network.equals("facebook") ? "/picture" : ".png"));
      boolean image = !s.get("image").isJsonNull();
      o.addProperty("image_url", image ? base + "/static/" + s.get("image").getAsString() : null);
      o.addProperty("image_aspect_ratio", image ? s.get("width").getAsDouble() / s.get("height").getAsDouble() : -1);
      JsonObject item = new JsonObject();
      item.addProperty("text", s.get("text").getAsString());
      o.add("item", item);
      out.add(o);
    }
    return out;
  }

  /** The club's pages with their components. */
  private JsonObject pages(String base) {
    JsonArray out = new JsonArray();
    for (JsonElement e : pages.getAsJsonArray("pages")) {
      JsonObject page = e.getAsJsonObject();
      JsonArray components = new JsonArray();
      for (JsonElement c : page.getAsJsonArray("components")) {
        JsonObject comp = c.getAsJsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("type", comp.get("type").getAsString());
        o.addProperty("html", comp.has("html") ? comp.get("html").getAsString() : null);
        JsonArray images = new JsonArray();
        if (comp.has("images")) {
          for (JsonElement img : comp.getAsJsonArray("images")) images.add(image(base, img.getAsString()));
        }
        o.add("images", images);
        components.add(o);
      }
      JsonObject o = new JsonObject();
      o.addProperty("handle", page.get("handle").getAsString());
      o.add("components", components);
      out.add(o);
    }
    JsonObject o = new JsonObject();
    o.add("pages", out);
    return o;
  }

  /** The club's calendar events in start order. */
  private JsonArray calendar() {
    List<JsonObject> list = new ArrayList<>();
    LocalDate today = LocalDate.ofInstant(loaded, zone);
    for (JsonElement e : calendar) {
      JsonObject c = e.getAsJsonObject();
      boolean allDay = c.get("all_day").getAsBoolean();
      LocalTime time = allDay ? LocalTime.MIDNIGHT : LocalTime.parse(c.get("time").getAsString());
      Instant start = today.plusDays(c.get("day").getAsLong()).atTime(time).atZone(zone).toInstant();
      Instant end = allDay ? start.plusSeconds(86_400 - 1) : start.plusSeconds(3_600L * c.get("hours").getAsLong());
      JsonObject o = new JsonObject();
      o.addProperty("title", c.get("title").getAsString());
      o.addProperty("start_time", isoDate(start.toEpochMilli()));
      o.addProperty("end_time", isoDate(end.toEpochMilli()));
      o.addProperty("all_day", allDay);
      o.add("categories", c.getAsJsonArray("categories").deepCopy());
      list.add(o);
    }
    list.sort(Comparator.comparing(o -> o.get("start_time").getAsString()));
    JsonArray out = new JsonArray();
    list.forEach(out::add);
    return out;
  }

  /** The issues of the named magazine (all when no name), oldest first. */
  private JsonArray magazines(Map<String, String> q, String base) {
    String name = q.get("name");
    List<JsonObject> list = new ArrayList<>();
    for (JsonElement e : magazines) {
      JsonObject mag = e.getAsJsonObject();
      if (name == null || name.isEmpty() || mag.get("name").getAsString().equalsIgnoreCase(name)) list.add(mag);
    }
    list.sort(Comparator.comparingLong((JsonObject mag) -> -mag.get("days_ago").getAsLong()));
    LocalDate today = LocalDate.ofInstant(loaded, zone);
    JsonArray out = new JsonArray();
    for (JsonObject mag : list) {
      String file = mag.get("name").getAsString().toLowerCase() + "_" + mag.get("issue").getAsInt();
      JsonObject o = new JsonObject();
      o.addProperty("name", mag.get("title").getAsString());
      o.addProperty("date", today.minusDays(mag.get("days_ago").getAsLong()).toString());
      o.addProperty("image_url", base + "/static/" + file + ".png");
      o.addProperty("url", base + "/static/" + file + ".pdf");
      out.add(o);
    }
    return out;
  }

  private static JsonObject image(String base, String name) {
    JsonObject o = new JsonObject();
    o.addProperty("url", base + "/static/" + name);
    return o;
  }

  private static JsonArray arrayOf(JsonElement e) {
    JsonArray a = new JsonArray();
    a.add(e);
    return a;
  }
}
