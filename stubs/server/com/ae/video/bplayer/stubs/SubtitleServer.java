/*
 * Stands in for the subtitle services the app calls, which can't be reached here: the legacy OpenSubtitles REST search
 * (GET /search/...), the OpenSubtitles v1 API (/api/v1/login, /api/v1/logout, /api/v1/download), SubSource
 * (api.subsource.net /api/searchMovie, /api/getMovie, /api/getSub, /api/downloadSub/{token}), Subscene subtitle pages
 * (/subtitles/{linkName}/{language}/{id}) with their download links, and the upload host (POST /file/upload).
 * It answers from a catalogue of real subtitle files (catalogue.tsv; v1 users in users.tsv): it searches them, zips a
 * file on download, and stores uploads and serves them back. Absolute URLs it returns use the Host the request came in
 * on. Started in-process by tests, or standalone:
 *   java stubs/server/com/ae/video/bplayer/stubs/SubtitleServer.java PORT stubs/server/catalogue
 */
package com.ae.video.bplayer.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each request runs on a thread of the cached pool, so state written by handlers sits in
 * concurrent maps or, for the download counts, under a lock; the catalogue rows and users are
 * filled only in the constructor and only read after it.
 */
public class SubtitleServer {

    /** One catalogue row; id is its row number (from 1), used as file_id, subId and Subscene id. Season 0 = movie. */
    private record Sub(int id, String file, String title, String imdb, String year, String lang, String language,
            int season, int episode) {
        /**
         * Lower-cases the title and turns each run of other characters into one dash, e.g. "The
         * Office (US)" gives "the-office-us-", with the trailing dash kept; getMovie, getSub and
         * subscene all match against this exact form, so rows whose titles collapse alike count as
         * one movie.
         */
        String linkName() {
            return title.toLowerCase().replaceAll("[^a-z0-9]+", "-");
        }

        /**
         * Drops a final ".xxx.srt" with exactly three lower-case letters, e.g.
         * "Movie.2010.eng.srt" gives "Movie.2010"; other names come back unchanged.
         */
        String releaseName() {
            return file.replaceFirst("\\.[a-z]{3}\\.srt$", "");
        }
    }

    /**
     * Group 1 is the key, group 2 a quoted value with its escapes still in, group 3 a bare value
     * up to a comma, brace or whitespace; pairs are found anywhere in the text, so the body is
     * read as one flat object.
     */
    private static final Pattern JSON_PAIR = Pattern.compile(
            "\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))");
    /**
     * The name must follow the start, a semicolon or a space, so filename="..." in the same header
     * is not taken for the part name.
     */
    private static final Pattern PART_NAME = Pattern.compile("(?:^|[; ])name=\"([^\"]*)\"");

    /**
     * Subtitle files named in the catalogue are read from here on every download.
     */
    private final File dir;
    /**
     * Row n sits at index n - 1; byId relies on this.
     */
    private final List<Sub> subs = new ArrayList<>();
    private final Map<String, String> users = new HashMap<>();
    /**
     * Login token to username; an entry lives until logout, and several tokens of one user can be
     * valid at once.
     */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /**
     * Downloads used per username, with every anonymous caller under the empty name; guarded by
     * synchronizing on this map, and never reset.
     */
    private final Map<String, Integer> downloads = new HashMap<>();
    /**
     * getSub tokens to rows; never removed, so a token can be used again.
     */
    private final Map<String, Sub> downloadTokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /**
     * Prefixes each upload key, so two uploads of one filename get different keys.
     */
    private final AtomicInteger uploadCount = new AtomicInteger();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Volatile, as tests may change it while handler threads read it.
     */
    private volatile int downloadQuota = 5;
    private volatile boolean refuseUploads;

    /**
     * Catalogue columns are file, title, IMDb id, year, language code, language name, season,
     * episode; a short row or a non-numeric season or episode makes this throw. The server listens
     * on loopback only, port 0 picks a free port (see getPort), and nothing is served until start.
     */
    public SubtitleServer(int port, File catalogueDir) throws IOException {
        dir = catalogueDir;
        for (String[] r : rows("catalogue.tsv")) {
            subs.add(new Sub(subs.size() + 1, r[0], r[1], r[2], r[3], r[4], r[5], Integer.parseInt(r[6]),
                    Integer.parseInt(r[7])));
        }
        for (String[] r : rows("users.tsv")) {
            users.put(r[0], r[1]);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static void main(String[] args) throws IOException {
        SubtitleServer server = new SubtitleServer(Integer.parseInt(args[0]), new File(args[1]));
        server.start();
        System.out.println("Subtitle server on http://localhost:" + server.getPort() + "/ with "
                + server.subs.size() + " subtitles");
    }

    public void start() {
        server.start();
    }

    /**
     * Stops at once without waiting for open exchanges and interrupts the handler threads; the
     * instance can't be started again afterwards.
     */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** v1 downloads each caller (each logged-in user, and all anonymous callers together) gets; 5 by default. */
    public void setDownloadQuota(int quota) {
        downloadQuota = quota;
    }

    /** When set, the upload host answers {status:false}. */
    public void setRefuseUploads(boolean refuse) {
        refuseUploads = refuse;
    }

    /**
     * Blank lines and lines starting with "#" are skipped; String.split drops trailing empty
     * columns, so a row whose last fields are empty turns out short.
     */
    private List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dir, name).toPath(), UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split("\t"));
        }
        return rows;
    }

    private void handle(HttpExchange ex) throws IOException {
        String m = ex.getRequestMethod(), p = ex.getRequestURI().getRawPath();
        try {
            // Dispatch is on the method and the raw, undecoded path: the token after
            // "/api/downloadSub/" starts at 17, the upload key after "/file/uploads/" and the id
            // after "/download/zip/" at 14, and "/download/file/7/x.srt" splits into "",
            // "download", "file", "7", "x.srt", so index 3 is the id and the name after it is
            // ignored.
            if (m.equals("GET") && p.startsWith("/search/")) search(ex, p);
            else if (m.equals("POST") && p.equals("/api/v1/login")) login(ex);
            else if (m.equals("DELETE") && p.equals("/api/v1/logout")) logout(ex);
            else if (m.equals("POST") && p.equals("/api/v1/download")) download(ex);
            else if (m.equals("POST") && p.equals("/api/searchMovie")) searchMovie(ex);
            else if (m.equals("POST") && p.equals("/api/getMovie")) getMovie(ex);
            else if (m.equals("POST") && p.equals("/api/getSub")) getSub(ex);
            else if (m.equals("GET") && p.startsWith("/api/downloadSub/")) sendZip(ex, downloadTokens.get(p.substring(17)));
            else if (m.equals("GET") && p.startsWith("/subtitles/")) subscene(ex, p);
            else if (m.equals("POST") && p.equals("/file/upload")) upload(ex);
            else if (m.equals("GET") && p.startsWith("/file/uploads/")) uploaded(ex, p.substring(14));
            else if (m.equals("GET") && p.startsWith("/download/zip/")) sendZip(ex, byId(p.substring(14)));
            else if (m.equals("GET") && p.startsWith("/download/file/")) sendFile(ex, byId(p.split("/")[3]));
            else send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
        } catch (RuntimeException e) {
            // Bad numbers, missing path parts and the like end here as a 400 carrying the
            // exception text; an IOException is not caught and leaves handle.
            sendJson(ex, 400, map("message", String.valueOf(e)));
        } finally {
            // Closing on every path ends the exchange even when a handler returned early or threw.
            ex.close();
        }
    }

    // OpenSubtitles REST: /search/{key-value}/... with imdbid or query, optional episode and season, sublanguageid.
    private void search(HttpExchange ex, String path) throws IOException {
        // "/search/imdbid-133093/sublanguageid-eng,fre" gives imdbid = "133093" and sublanguageid
        // = "eng,fre": each segment after the 8-character "/search/" splits at its first dash and
        // the value is URL-decoded; segments with no dash, or one at the start, are skipped, and a
        // repeated key keeps the last value.
        Map<String, String> q = new HashMap<>();
        for (String segment : path.substring(8).split("/")) {
            int dash = segment.indexOf('-');
            if (dash > 0) q.put(segment.substring(0, dash), URLDecoder.decode(segment.substring(dash + 1), UTF_8));
        }
        String imdb = q.get("imdbid"), query = q.get("query"), lang = q.get("sublanguageid");
        List<Object> found = new ArrayList<>();
        for (Sub s : subs) {
            // An imdbid wins over a query and compares as a number, so "tt0133093" and "133093"
            // match each other, while an empty one matches nothing; with no imdbid the query must
            // be a non-empty, case-insensitive part of the title, so a search with neither finds
            // nothing.
            if (imdb == null ? query == null || query.isEmpty() || !s.title.toLowerCase().contains(query.toLowerCase())
                    : imdb.isEmpty() || !number(imdb).equals(number(s.imdb))) continue;
            // Movies have season 0, so "season-0" keeps only movies; a non-numeric season or
            // episode ends in the 400 of handle.
            if (q.containsKey("season") && Integer.parseInt(q.get("season")) != s.season) continue;
            if (q.containsKey("episode") && Integer.parseInt(q.get("episode")) != s.episode) continue;
            // Each comma-separated code is compared exactly with the row's language code.
            if (lang != null && !List.of(lang.split(",")).contains(s.lang)) continue;
            // SubSize is the file's length in bytes, 0 if the file is missing.
            found.add(map("IDSubtitleFile", String.valueOf(s.id), "SubFileName", s.file,
                    "SubSize", String.valueOf(new File(dir, s.file).length()), "SubEncoding", "UTF-8",
                    "SubLanguageID", s.lang, "MovieName", s.title, "IDMovieImdb", number(s.imdb),
                    "ZipDownloadLink", base(ex) + "/download/zip/" + s.id));
        }
        // Always a 200 with an array, empty when nothing matched.
        sendJson(ex, 200, found);
    }

    /**
     * A missing username or password never matches, since a HashMap holds no null user;
     * allowed_downloads reports the whole quota, not what is left of it.
     */
    private void login(HttpExchange ex) throws IOException {
        Map<String, String> body = parse(ex);
        String user = body.get("username");
        if (users.containsKey(user) && Objects.equals(users.get(user), body.get("password"))) {
            String token = UUID.randomUUID().toString();
            tokens.put(token, user);
            sendJson(ex, 200, map("user", map("username", user, "allowed_downloads", downloadQuota), "token", token,
                    "status", 200));
        } else {
            sendJson(ex, 401, map("message", "Error, invalid username/password", "status", 401));
        }
    }

    /**
     * A second logout with the same token gets 401; the user's download count stays, being kept by
     * name.
     */
    private void logout(HttpExchange ex) throws IOException {
        String token = bearer(ex);
        if (token != null && tokens.remove(token) != null) {
            sendJson(ex, 200, map("message", "token successfully destroyed", "status", 200));
        } else {
            sendJson(ex, 401, map("message", "invalid token", "status", 401));
        }
    }

    /**
     * file_id may come as a number or a string, as parse keeps both as text. No Authorization
     * header means the shared anonymous bucket, while an unknown token gives 401, and that check
     * comes before the file lookup.
     */
    private void download(HttpExchange ex) throws IOException {
        Sub s = byId(parse(ex).get("file_id"));
        String token = bearer(ex), user = token == null ? "" : tokens.get(token);
        if (user == null) {
            sendJson(ex, 401, map("message", "invalid token", "status", 401));
            return;
        }
        if (s == null) {
            sendJson(ex, 404, map("message", "file not found", "status", 404));
            return;
        }
        int used;
        // The slot is taken under the lock, so two requests can't both get the last one. With
        // quota 5 and 4 used, the count becomes 5 and the reply says requests 5, remaining 0; the
        // next call reads 5 and gets 406.
        synchronized (downloads) {
            used = downloads.getOrDefault(user, 0);
            if (used < downloadQuota) downloads.put(user, used + 1);
        }
        if (used >= downloadQuota) {
            sendJson(ex, 406, map("requests", used, "remaining", 0, "message",
                    "You have downloaded your allowed " + downloadQuota + " subtitles for 24h"));
        } else {
            // The link carries the id and the file name, but sendFile finds the row by the id
            // alone.
            sendJson(ex, 200, map("link", base(ex) + "/download/file/" + s.id + "/" + s.file, "file_name", s.file,
                    "requests", used + 1, "remaining", downloadQuota - used - 1));
        }
    }

    // SubSource: {query} is an IMDb id or part of a title.
    private void searchMovie(HttpExchange ex) throws IOException {
        // An IMDb id is compared whole, ignoring case, with the catalogue value as written, prefix
        // and zeros included, unlike the numeric match of search.
        String query = parse(ex).get("query");
        List<Object> found = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Sub s : subs) {
            // One result per linkName: the first matching row gives the title, year and type, so a
            // series is typed by its first row's season.
            if (query != null && !query.isEmpty() && (s.imdb.equalsIgnoreCase(query)
                    || s.title.toLowerCase().contains(query.toLowerCase())) && !seen.contains(s.linkName())) {
                seen.add(s.linkName());
                // A non-numeric year in the catalogue ends in the 400 of handle.
                found.add(map("title", s.title, "linkName", s.linkName(), "type", s.season > 0 ? "TVSeries" : "Movie",
                        "releaseYear", Integer.parseInt(s.year)));
            }
        }
        // success is false only when the query is missing or empty, and then found is empty.
        sendJson(ex, 200, map("success", query != null && !query.isEmpty(), "found", found));
    }

    // SubSource: {movieName: linkName, season: "season-N"} lists every language's subtitles of that movie or season.
    private void getMovie(HttpExchange ex) throws IOException {
        // season is text such as "season-2"; without it every row of the movie is listed, and
        // "season-0" lists the movie rows.
        Map<String, String> body = parse(ex);
        String season = body.get("season");
        List<Object> list = new ArrayList<>();
        boolean known = false;
        for (Sub s : subs) {
            if (!s.linkName().equals(body.get("movieName"))) continue;
            known = true;
            if (season == null || season.equals("season-" + s.season)) {
                list.add(map("lang", s.language, "releaseName", s.releaseName(), "subId", s.id,
                        "linkName", s.linkName()));
            }
        }
        // A known name with no rows for the asked season still gets 200 with an empty list; only
        // an unknown name gets 404.
        if (known) sendJson(ex, 200, map("success", true, "subs", list));
        else sendJson(ex, 404, map("success", false, "error", "Movie not found"));
    }

    /**
     * The row must have the given id, the movie's linkName and the language name (any case); a
     * missing lang never matches.
     */
    private void getSub(HttpExchange ex) throws IOException {
        Map<String, String> body = parse(ex);
        Sub s = byId(body.get("id"));
        if (s == null || !s.linkName().equals(body.get("movie")) || !s.language.equalsIgnoreCase(body.get("lang"))) {
            sendJson(ex, 404, map("success", false, "error", "Subtitle not found"));
            return;
        }
        // 32 hex characters, a UUID without its dashes, kept for good and served by sendZip.
        String token = UUID.randomUUID().toString().replace("-", "");
        downloadTokens.put(token, s);
        sendJson(ex, 200, map("sub", map("downloadToken", token, "fileName", s.file, "lang", s.language)));
    }

    // Subscene: /subtitles/{linkName}/{language}/{id} is the page, the same path + /download the zip.
    private void subscene(HttpExchange ex, String path) throws IOException {
        // "/subtitles/the-office-us-/english/3" splits into "", "subtitles", link name, language,
        // id, and one more segment with "/download"; a row whose link name or language differs is
        // treated as missing.
        String[] seg = path.split("/");
        Sub s = seg.length >= 5 ? byId(seg[4]) : null;
        if (s != null && !(s.linkName().equals(seg[2]) && s.language.equalsIgnoreCase(seg[3]))) s = null;
        // A download for a missing row gets 404, but the page answers 200 with a "not found"
        // paragraph; other path lengths get 404.
        if (seg.length == 6 && seg[5].equals("download")) {
            sendZip(ex, s);
        } else if (seg.length == 5) {
            // The download link is the request path plus "/download", so it stays on whatever host
            // the page was fetched from.
            String main = s == null ? "<p>Subtitle not found.</p>" : "<h1>" + s.title + " - " + s.language
                    + " subtitle</h1><p>" + s.releaseName() + "</p><a id=\"downloadButton\" href=\"" + path
                    + "/download\">Download " + s.language + " Subtitle</a>";
            send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>Subscene</title></head><body>"
                    + main + "</body></html>").getBytes(UTF_8));
        } else {
            send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
        }
    }

    private void upload(HttpExchange ex) throws IOException {
        // The body is read before the refusal check, so every request is read in full either way.
        Map<String, byte[]> parts = multipart(ex);
        if (refuseUploads) {
            sendJson(ex, 200, map("status", false, "message", "Upload refused"));
        } else if (!parts.keySet().containsAll(List.of("partner_code", "request_time", "filename", "hash", "file"))) {
            sendJson(ex, 200, map("status", false, "message", "Missing field"));
        } else {
            // Characters outside letters, digits, dot, underscore and dash become underscores,
            // e.g. a third upload named "my sub (1).srt" gets the key "3/my_sub__1_.srt".
            String key = uploadCount.incrementAndGet() + "/"
                    + new String(parts.get("filename"), UTF_8).replaceAll("[^A-Za-z0-9._-]", "_");
            uploads.put(key, parts.get("file"));
            sendJson(ex, 200, map("status", true, "data", map("file_url", base(ex) + "/file/uploads/" + key)));
        }
    }

    private void uploaded(HttpExchange ex, String key) throws IOException {
        // Keys hold only characters that need no URL encoding, so the raw path after
        // "/file/uploads/" matches them as stored.
        byte[] bytes = uploads.get(key);
        if (bytes == null) {
            send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
            return;
        }
        // Lets pages from other origins read the file in a browser.
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        send(ex, 200, key.endsWith(".vtt") ? "text/vtt; charset=utf-8" : key.endsWith(".srt")
                ? "application/x-subrip" : "application/octet-stream", bytes);
    }

    /**
     * Builds the archive in memory with one entry named after the catalogue file; the zip must be
     * closed before its bytes are taken, as closing writes the end of the archive. A catalogue
     * file missing on disk throws an IOException, which is not answered by the 400 of handle.
     */
    private void sendZip(HttpExchange ex, Sub s) throws IOException {
        if (s == null) {
            send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(s.file));
            zip.write(Files.readAllBytes(new File(dir, s.file).toPath()));
        }
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + s.releaseName() + ".zip\"");
        send(ex, 200, "application/zip", out.toByteArray());
    }

    private void sendFile(HttpExchange ex, Sub s) throws IOException {
        if (s == null) {
            send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + s.file + "\"");
        send(ex, 200, "application/x-subrip", Files.readAllBytes(new File(dir, s.file).toPath()));
    }

    /**
     * Ids count from 1; a null, blank, non-numeric, zero or too large id gives null rather than an
     * error, and surrounding spaces are allowed.
     */
    private Sub byId(String id) {
        try {
            return subs.get(Integer.parseInt(id.trim()) - 1);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "localhost:" + getPort());
    }

    private static String bearer(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // "Bearer abc " gives "abc"; any other scheme, or no header, gives null, which download
        // takes as anonymous.
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
    }

    private static String number(String imdb) {
        // "tt0133093" and "133093" both give "133093".
        return imdb.replaceFirst("^tt", "").replaceFirst("^0+", "");
    }

    /** The request's flat JSON object: string values unescaped, other values (numbers, booleans) as written. */
    private static Map<String, String> parse(HttpExchange ex) throws IOException {
        // A bare null becomes a Java null, so get answers as for a missing key; a repeated key
        // keeps its last value. The body stream is read to the end, so this can run only once per
        // exchange.
        Map<String, String> map = new HashMap<>();
        Matcher m = JSON_PAIR.matcher(new String(ex.getRequestBody().readAllBytes(), UTF_8));
        while (m.find()) {
            map.put(unescape(m.group(1)), m.group(2) != null ? unescape(m.group(2))
                    : m.group(3).equals("null") ? null : m.group(3));
        }
        return map;
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                b.append(c);
            } else if ((c = s.charAt(++i)) == 'u') {
                b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                b.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
            }
        }
        return b.toString();
    }

    /** multipart/form-data parts by name. */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        // Quotes around the boundary are dropped; with no Content-Type the text is "null" and the
        // boundary "--null".
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.replaceFirst("(?s).*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO-8859-1 maps each byte to one character and back unchanged, so binary file content
        // survives the string round trip.
        String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(end < 0 ? "" : part.substring(0, end));
            // A part's headers end at its first blank line, and its content ends in the CRLF
            // before the next boundary, which is cut off; the preamble and the closing "--" have
            // no name header and are skipped.
            if (name.find() && part.endsWith("\r\n")) {
                parts.put(name.group(1), part.substring(end + 4, part.length() - 2).getBytes(ISO_8859_1));
            }
        }
        return parts;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Keys and values alternate, and insertion order is kept, so JSON fields come out in the
        // order given; an odd count throws.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static String json(Object v) {
        if (v instanceof Map<?, ?> map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            map.forEach((k, value) -> j.add(json(k) + ":" + json(value)));
            return j.toString();
        }
        if (v instanceof List<?> list) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            list.forEach(value -> j.add(json(value)));
            return j.toString();
        }
        // Numbers, booleans and null are written through String.valueOf, giving 5, true or null as
        // JSON expects.
        if (!(v instanceof String s)) return String.valueOf(v);
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }

    private static void sendJson(HttpExchange ex, int code, Object value) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json(value).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // HttpExchange takes -1 as "no body" and 0 as a chunked body of unknown length, so an
        // empty body must be sent as -1; the length is a byte count.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
