// Stand-in area of the server: live TV (stream addresses, programme guide and schedule, replay), video on
// demand (catalogue, episodes, play addresses) and each user's collection, with the HLS playlists the
// addresses point at. Seed: the "live" key of stubs/server-data.json; programme times are laid on the
// requested day, so today's current programme follows the clock.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;

class LiveHandlers {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter HOUR_MINUTE = DateTimeFormatter.ofPattern("HH:mm");
    private static final int SEGMENT_SECONDS = 10;

    static void register(StubServer server) {
        // Every query parameter is ignored here: any request gets the same two live playlists,
        // built on the Host the client used.
        server.handle("/live/stream", exchange -> {
            JsonObject data = new JsonObject();
            data.addProperty("highQuality", base(exchange) + "hls/live/high.m3u8");
            data.addProperty("lowQuality", base(exchange) + "hls/live/low.m3u8");
            reply(exchange, "0", "成功", "data", data);
        });
        server.handle("/live/playinfo", exchange -> {
            if (!channel().equals(StubServer.params(exchange).get("liveid"))) {
                reply(exchange, 1, "频道不存在", null, null);
                return;
            }
            JsonObject item = new JsonObject();
            item.addProperty("contentId", channel());
            item.addProperty("title", live().get("channelName").getAsString());
            item.add("videos", videos(base(exchange) + "hls/live/high.m3u8", 0));
            reply(exchange, 0, "成功", "info", item);
        });
        server.handle("/live/schedule", exchange -> {
            Map<String, String> params = StubServer.params(exchange);
            LocalDate day = day(params.get("date"));
            if (!channel().equals(params.get("liveid")) || day == null) {
                reply(exchange, 1, "没有该频道或日期的计划表", null, null);
                return;
            }
            // Every valid day gets the same seed programmes, laid on that day. Ids are
            // yyyyMMdd-index, so the third slot of a day is that day's yyyyMMdd followed by "-2".
            // An entry whose end has passed is marked as recorded, so the current and later slots
            // of today carry isrecord 0.
            JsonArray info = new JsonArray();
            JsonArray slots = live().getAsJsonArray("programmes");
            for (int i = 0; i < slots.size(); i++) {
                JsonObject slot = slots.get(i).getAsJsonObject();
                LocalDateTime start = start(day, slot), end = end(day, slot);
                JsonObject entry = new JsonObject();
                entry.addProperty("pid", id(day, i));
                entry.addProperty("liveid", channel());
                entry.addProperty("title", slot.get("title").getAsString());
                entry.addProperty("speaker", slot.get("host").getAsString());
                entry.addProperty("starttime", start.format(TIME));
                entry.addProperty("endtime", end.format(TIME));
                entry.addProperty("duration", String.valueOf(java.time.Duration.between(start, end).getSeconds()));
                entry.addProperty("isrecord", end.isBefore(LocalDateTime.now()) ? 1 : 0);
                info.add(entry);
            }
            reply(exchange, 0, "成功", "info", info);
        });
        server.handle("/live/program", exchange -> {
            if (!channel().equals(StubServer.params(exchange).get("channel"))) {
                reply(exchange, "1", "频道不存在", null, null);
                return;
            }
            // The date parameter is ignored here: the guide is always today's, and
            // currentPrgSchedule is true for the slot whose start is at or before now and whose
            // end is after now.
            LocalDate today = LocalDate.now();
            LocalDateTime now = LocalDateTime.now();
            JsonArray content = new JsonArray();
            JsonArray slots = live().getAsJsonArray("programmes");
            for (int i = 0; i < slots.size(); i++) {
                JsonObject slot = slots.get(i).getAsJsonObject();
                LocalDateTime start = start(today, slot), end = end(today, slot);
                JsonObject entry = new JsonObject();
                entry.addProperty("prgId", i + 1);
                entry.addProperty("prgSubject", slot.get("title").getAsString());
                entry.addProperty("hostNames", slot.get("host").getAsString());
                entry.addProperty("prgDate", today.format(DATE) + " 00:00:00");
                entry.addProperty("prgDateStr", today.format(DATE));
                entry.addProperty("prgStartTime", start.format(HOUR_MINUTE));
                entry.addProperty("prgEndTime", end.format(HOUR_MINUTE));
                entry.addProperty("typid", channel());
                entry.addProperty("tyliveid", id(today, i));
                entry.addProperty("currentPrgSchedule", !now.isBefore(start) && now.isBefore(end));
                content.add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("content", content);
            data.addProperty("totalElements", content.size());
            reply(exchange, "0", "成功", "data", data);
        });
        // replay of a programme that has ended: two qualities, the second one the one played
        server.handle("/live/replay", exchange -> {
            Map<String, String> params = StubServer.params(exchange);
            String url = replayUrl(exchange, params.get("typid"), params.get("tyliveid"));
            if (url == null) {
                reply(exchange, 1, "节目尚未结束或不存在", null, null);
                return;
            }
            JsonObject info = new JsonObject();
            info.add("videos", videos(url, 0));
            reply(exchange, 0, "成功", "info", info);
        });
        // the replay of one schedule entry (type 0: ended), as a play item
        server.handle("/live/demand", exchange -> {
            Map<String, String> params = StubServer.params(exchange);
            String url = "0".equals(params.get("type"))
                    ? replayUrl(exchange, params.get("liveid"), params.get("contentid")) : null;
            if (url == null) {
                reply(exchange, 1, "节目尚未结束，暂无回看", null, null);
                return;
            }
            JsonObject item = new JsonObject();
            item.addProperty("contentId", params.get("contentid"));
            item.addProperty("title", params.get("title"));
            item.add("videos", videos(url, 0));
            reply(exchange, 0, "成功", "info", item);
        });
        // whether the channel is on air now: a programme of today's guide runs at this moment
        server.handle("/live/status", exchange -> {
            LocalDate today = LocalDate.now();
            LocalDateTime now = LocalDateTime.now();
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("play", false);
            for (JsonElement element : live().getAsJsonArray("programmes")) {
                JsonObject slot = element.getAsJsonObject();
                if (!now.isBefore(start(today, slot)) && now.isBefore(end(today, slot))) {
                    answer.addProperty("play", true);
                    answer.addProperty("title", slot.get("title").getAsString());
                }
            }
            StubServer.reply(exchange, answer.toString());
        });
        // Each list entry takes the contentId of its first episode, so a seed video with no
        // episodes makes this handler throw.
        server.handle("/vod/list", exchange -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : live().getAsJsonArray("vod")) {
                JsonObject video = element.getAsJsonObject().deepCopy();
                JsonArray episodes = video.getAsJsonArray("episodes");
                video.remove("episodes");
                video.addProperty("contentId", episodes.get(0).getAsJsonObject().get("contentId").getAsString());
                list.add(video);
            }
            reply(exchange, "0", "成功", "data", list);
        });
        server.handle("/vod/children", exchange -> {
            String prgId = StubServer.params(exchange).get("prgid");
            for (JsonElement element : live().getAsJsonArray("vod")) {
                JsonObject video = element.getAsJsonObject();
                if (video.get("prgId").getAsString().equals(prgId)) {
                    JsonArray content = new JsonArray();
                    for (JsonElement episode : video.getAsJsonArray("episodes")) {
                        content.add(episode(video, episode.getAsJsonObject()));
                    }
                    JsonObject data = new JsonObject();
                    data.add("content", content);
                    reply(exchange, "0", "成功", "data", data);
                    return;
                }
            }
            reply(exchange, "1", "节目不存在", null, null);
        });
        server.handle("/vod/stream", exchange -> {
            String url = vodUrl(exchange, StubServer.params(exchange).get("contentid"));
            JsonObject data = new JsonObject();
            data.addProperty("playUrl", url);
            reply(exchange, url == null ? "1" : "0", url == null ? "视频不存在" : "成功", "data", url == null ? null : data);
        });
        server.handle("/vod/ccstream", exchange -> {
            String url = vodUrl(exchange, StubServer.params(exchange).get("contentid"));
            JsonObject answer = new JsonObject();
            if (url != null) {
                JsonObject copy = new JsonObject();
                copy.addProperty("playurl", url);
                JsonArray copies = new JsonArray();
                copies.add(copy);
                JsonObject video = new JsonObject();
                video.add("copy", copies);
                answer.add("video", video);
            }
            StubServer.reply(exchange, answer.toString());
        });
        server.handle("/vod/systream", exchange -> {
            String url = vodUrl(exchange, StubServer.params(exchange).get("contentid"));
            JsonObject answer = new JsonObject();
            answer.addProperty("result", url == null ? "fail" : "success");
            answer.addProperty("playUrl", url);
            StubServer.reply(exchange, answer.toString());
        });
        server.handle("/vod/playitem", exchange -> {
            String contentId = StubServer.params(exchange).get("id");
            String url = vodUrl(exchange, contentId);
            if (url == null) {
                reply(exchange, 1, "视频不存在", null, null);
                return;
            }
            JsonObject item = new JsonObject();
            item.addProperty("contentId", contentId);
            item.addProperty("title", find(contentId).get("title").getAsString());
            // played as on demand (TVPlayActivity), which reads the phone's quality ids: 2 standard, 8 high
            JsonArray videos = videos(url, find(contentId).get("seconds").getAsInt());
            videos.get(0).getAsJsonObject().addProperty("qualityid", "2");
            videos.get(1).getAsJsonObject().addProperty("qualityid", "8");
            item.add("videos", videos);
            reply(exchange, 0, "成功", "info", item);
        });
        server.handle("/collect/add", exchange -> {
            Map<String, String> params = StubServer.params(exchange);
            JsonObject video = video(params.get("packageid"));
            if (video == null) {
                reply(exchange, 1, "节目不存在", null, null);
                return;
            }
            JsonArray mine = collection(params.get("userid"));
            boolean added;
            // The packageId is stored as the seed's own JsonElement, so remove matches it by JSON
            // equality and a second add with the same packageid takes it out again.
            synchronized (mine) { // the same request collects and uncollects, as the client's local store toggles
                added = !mine.remove(video.get("packageId"));
                if (added) {
                    mine.add(video.get("packageId"));
                }
            }
            reply(exchange, 0, added ? "收藏成功" : "已取消收藏", null, null);
        });
        server.handle("/collect/list", exchange -> {
            Map<String, String> params = StubServer.params(exchange);
            int pno = Integer.parseInt(params.get("pno")), psize = Integer.parseInt(params.get("psize"));
            JsonArray mine = collection(params.get("userid"));
            JsonArray content = new JsonArray();
            synchronized (mine) {
                // The page runs over the indexes (pno-1)*psize up to pno*psize, capped by the
                // size. With pno 2 and psize 10 that is 10 to 19. With pno 0 the start is -10, so
                // the i >= 0 guard gives an empty page.
                for (int i = (pno - 1) * psize; i >= 0 && i < Math.min(mine.size(), pno * psize); i++) {
                    JsonObject video = video(mine.get(i).getAsString());
                    JsonObject entry = new JsonObject();
                    entry.addProperty("prgId", video.get("prgId").getAsString());
                    entry.addProperty("packageName", video.get("packageName").getAsString());
                    content.add(entry);
                }
            }
            JsonObject data = new JsonObject();
            data.add("content", content);
            data.addProperty("totalElements", mine.size());
            reply(exchange, "0", "成功", "data", data);
        });
        // the playlists: live ones roll on with the clock and have no end; a replay or episode has one
        server.handle("/hls/live/", exchange -> playlist(exchange, 0));
        server.handle("/live/gplz_f-600k/playlist.m3u8", exchange -> playlist(exchange, 0));
        // the streaming SDK's channels (proxyChannels), each its own live stream under its id, which its proxy relays
        server.handle("/hls/channel/", exchange -> {
            String cid = exchange.getRequestURI().getPath().split("/")[3];
            if (live().getAsJsonArray("proxyChannels").contains(new JsonPrimitive(cid))) {
                playlist(exchange, 0);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        });
        server.handle("/hls/vod/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/hls/vod/".length()).replace(".m3u8", "");
            JsonObject episode = find(name);
            if (episode != null) {
                playlist(exchange, episode.get("seconds").getAsInt());
            } else if (name.startsWith("replay-") && replayUrl(exchange, channel(), name.substring(7)) != null) {
                playlist(exchange, replaySeconds(name.substring(7)));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        });
    }

    private static JsonObject live() {
        return StubServer.data().getAsJsonObject("live");
    }

    private static String channel() {
        return live().get("liveId").getAsString();
    }

    /** The address of this server as the client reached it. */
    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
    }

    private static LocalDate day(String yyyyMMdd) {
        try {
            return yyyyMMdd == null ? null : LocalDate.parse(yyyyMMdd, DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static LocalDateTime start(LocalDate day, JsonObject slot) {
        return day.atTime(LocalTime.parse(slot.get("start").getAsString()));
    }

    private static LocalDateTime end(LocalDate day, JsonObject slot) {
        return day.atTime(LocalTime.parse(slot.get("end").getAsString()));
    }

    /** A programme's id on its day: yyyyMMdd-index. */
    private static String id(LocalDate day, int index) {
        return day.format(DAY) + "-" + index;
    }

    /** The programme an id names, or null. */
    private static JsonObject programme(String id, LocalDate[] day) {
        String[] parts = id == null ? new String[0] : id.split("-");
        JsonArray slots = live().getAsJsonArray("programmes");
        if (parts.length != 2 || (day[0] = day(parts[0])) == null || !parts[1].matches("\\d+")
                || Integer.parseInt(parts[1]) >= slots.size()) {
            return null;
        }
        return slots.get(Integer.parseInt(parts[1])).getAsJsonObject();
    }

    /** The replay playlist of a programme of this channel that has ended, else null. */
    private static String replayUrl(HttpExchange exchange, String liveId, String id) {
        LocalDate[] day = new LocalDate[1];
        JsonObject slot = programme(id, day);
        if (!channel().equals(liveId) || slot == null || end(day[0], slot).isAfter(LocalDateTime.now())) {
            return null;
        }
        return base(exchange) + "hls/vod/replay-" + id + ".m3u8";
    }

    private static int replaySeconds(String id) {
        LocalDate[] day = new LocalDate[1];
        JsonObject slot = programme(id, day);
        return (int) java.time.Duration.between(start(day[0], slot), end(day[0], slot)).getSeconds();
    }

    /** Two qualities of one address (VideoUrl). */
    private static JsonArray videos(String url, int seconds) {
        JsonArray videos = new JsonArray();
        String[][] qualities = {{"32", "标清"}, {"64", "高清"}};
        for (String[] quality : qualities) {
            JsonObject video = new JsonObject();
            video.addProperty("qualityid", quality[0]);
            video.addProperty("quality", quality[1]);
            video.addProperty("playUrl", url);
            video.addProperty("length", seconds);
            videos.add(video);
        }
        return videos;
    }

    private static JsonObject video(String packageId) {
        for (JsonElement element : live().getAsJsonArray("vod")) {
            if (element.getAsJsonObject().get("packageId").getAsString().equals(packageId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The episode with this content id, or null. */
    private static JsonObject find(String contentId) {
        for (JsonElement element : live().getAsJsonArray("vod")) {
            for (JsonElement episode : element.getAsJsonObject().getAsJsonArray("episodes")) {
                if (episode.getAsJsonObject().get("contentId").getAsString().equals(contentId)) {
                    return episode.getAsJsonObject();
                }
            }
        }
        // hot news items are short videos too, played on demand (TVPlayActivity)
        for (Map.Entry<String, JsonElement> type : StubServer.data().getAsJsonObject("msg").getAsJsonObject("hotNews").entrySet()) {
            for (JsonElement item : type.getValue().getAsJsonArray()) {
                if (item.getAsJsonObject().get("contentid").getAsString().equals(contentId)) {
                    return item.getAsJsonObject();
                }
            }
        }
        return stockVideo(contentId);
    }

    // 炒股一条: the stock videos (stocks.videos) play on these streams by their cc or sy content id
    private static JsonObject stockVideo(String contentId) {
        for (JsonElement element : StubServer.data().getAsJsonObject("stocks").getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            if (contentId != null && !contentId.isEmpty() && (contentId.equals(video.get("ccContentId").getAsString())
                    || contentId.equals(video.get("syContentId").getAsString()))) {
                String[] span = video.get("timeSpan").getAsString().split(":");
                JsonObject episode = new JsonObject();
                episode.addProperty("title", video.get("title").getAsString());
                // A timeSpan of "3:25" gives 3*60+25 = 205 seconds.
                episode.addProperty("seconds", Integer.parseInt(span[0]) * 60 + Integer.parseInt(span[1]));
                return episode;
            }
        }
        return null;
    }

    private static String vodUrl(HttpExchange exchange, String contentId) {
        return find(contentId) == null ? null : base(exchange) + "hls/vod/" + contentId + ".m3u8";
    }

    /** One episode as the episode list gives it: its date makes year, month and the label. */
    private static JsonObject episode(JsonObject video, JsonObject episode) {
        LocalDate date = LocalDate.parse(episode.get("date").getAsString(), DATE);
        JsonObject entry = new JsonObject();
        entry.addProperty("packageName", episode.get("title").getAsString());
        entry.addProperty("packageId", video.get("packageId").getAsInt());
        entry.addProperty("prgId", video.get("prgId").getAsInt());
        entry.addProperty("contentId", episode.get("contentId").getAsString());
        entry.addProperty("syContentId", episode.get("contentId").getAsString());
        entry.addProperty("year", String.valueOf(date.getYear()));
        entry.addProperty("month", String.valueOf(date.getMonthValue()));
        entry.addProperty("monthStr", date.getMonthValue() + "月" + date.getDayOfMonth() + "日");
        entry.addProperty("time", date.format(DATE));
        return entry;
    }

    private static synchronized JsonArray collection(String userId) {
        JsonObject collections = live().getAsJsonObject("collections");
        if (!collections.has(String.valueOf(userId))) {
            collections.add(String.valueOf(userId), new JsonArray());
        }
        return collections.getAsJsonArray(String.valueOf(userId));
    }

    /** An HLS playlist: seconds > 0 a whole video with its end, else a live window of three segments. */
    private static void playlist(HttpExchange exchange, int seconds) throws IOException {
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS + "\n");
        if (seconds > 0) {
            // Segments are 10 s each, with the last one cut short. For 25 seconds this gives 10,
            // 10 and 5, then ENDLIST.
            for (int done = 0, n = 0; done < seconds; done += SEGMENT_SECONDS, n++) {
                m3u8.append("#EXTINF:").append(Math.min(SEGMENT_SECONDS, seconds - done)).append(".0,\nseg").append(n).append(".ts\n");
            }
            m3u8.append("#EXT-X-ENDLIST\n");
        } else {
            // The window follows the wall clock. At 1234567 ms the sequence is 1234/10 = 123,
            // giving seg123 to seg125, so the window moves on by one segment every 10 s.
            long sequence = System.currentTimeMillis() / 1000 / SEGMENT_SECONDS;
            m3u8.append("#EXT-X-MEDIA-SEQUENCE:").append(sequence).append('\n');
            for (long n = sequence; n < sequence + 3; n++) {
                m3u8.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\nseg").append(n).append(".ts\n");
            }
        }
        byte[] bytes = m3u8.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.apple.mpegurl");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** {"code":code,"msg":msg,key:value}; code as the callers parse it (a number, or a string). */
    private static void reply(HttpExchange exchange, Object code, String msg, String key, JsonElement value)
            throws IOException {
        JsonObject answer = new JsonObject();
        if (code instanceof Number) {
            answer.addProperty("code", (Number) code);
        } else {
            answer.addProperty("code", (String) code);
        }
        answer.addProperty("msg", msg);
        if (key != null && value != null) {
            answer.add(key, value);
        }
        StubServer.reply(exchange, answer.toString());
    }
}
