/*
 * Stand-in for the match web service behind Utils.WEB_SERVICE_URL, which can't be had here: a
 * small working server on the JDK's HTTP server. The matches come from a data file (matches.csv
 * beside this file), the votes are kept in memory per user and match, and the team logos are
 * served from logos/ beside the data file. Parameters are read from the query string and from a
 * form-encoded POST body alike.
 *
 *   ACTION=1.0 userId            all matches, with this user's pick
 *   ACTION=3.0 userId            only the matches this user voted on
 *   ACTION=2.0 id userId userTeam1 userTeam2 userDraw
 *                                records the vote while the match is open; {"recorded":true|false}
 *
 * Run it by itself with `java stubs/server/MatchService.java [port]` from the project's root;
 * tests start it in-process.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MatchService {

    private static final String[] PICKS = {"userTeam1", "userTeam2", "userDraw"};

    private final HttpServer server;
    private final Path logos;
    /** id, team1Name, team1Logo, team2Name, team2Logo, date, time, status, by id in file order. */
    private final Map<String, String[]> matches = new LinkedHashMap<>();
    /** userId to (match id to the user's userTeam1, userTeam2, userDraw). */
    private final Map<String, Map<String, String[]>> votes = new HashMap<>();

    public MatchService(int port, Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] match = line.split(",", -1);
                matches.put(match[0], match);
            }
        }
        logos = dataFile.toAbsolutePath().getParent().resolve("logos");
        // The handler runs on the server's one dispatcher thread, so the maps need no locking.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/logos/")) {
            Path logo = logos.resolve(path.substring("/logos/".length())).normalize();
            if (logo.startsWith(logos) && Files.isRegularFile(logo)) {
                send(exchange, 200, "image/png", Files.readAllBytes(logo));
            } else {
                send(exchange, 404, "text/plain", "no such logo".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String userId = params.getOrDefault("userId", "");
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/logos/";

        String action = params.getOrDefault("ACTION", "");
        String answer;
        if (action.equals("1.0") || action.equals("3.0")) {
            Map<String, String[]> mine = votes.getOrDefault(userId, new HashMap<>());
            List<String> rows = new ArrayList<>();
            for (String[] match : matches.values()) {
                if (action.equals("1.0") || mine.containsKey(match[0])) {
                    rows.add(row(match, mine.get(match[0]), base));
                }
            }
            answer = "[" + String.join(",", rows) + "]";
        } else if (action.equals("2.0")) {
            String[] match = matches.get(params.getOrDefault("id", ""));
            boolean recorded = match != null && canVote(match) && !userId.isEmpty();
            if (recorded) {
                String[] pick = new String[PICKS.length];
                for (int i = 0; i < PICKS.length; i++) {
                    pick[i] = "1".equals(params.get(PICKS[i])) ? "1" : "0";
                }
                votes.computeIfAbsent(userId, user -> new HashMap<>()).put(match[0], pick);
            }
            answer = "{\"recorded\":" + recorded + "}";
        } else {
            send(exchange, 400, "application/json",
                    "{\"error\":\"unknown ACTION\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }

    private String row(String[] match, String[] pick, String logoBase) {
        int[] counts = new int[PICKS.length];
        for (Map<String, String[]> user : votes.values()) {
            String[] theirs = user.get(match[0]);
            for (int i = 0; theirs != null && i < PICKS.length; i++) {
                counts[i] += theirs[i].equals("1") ? 1 : 0;
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", match[0]);
        row.put("team1Name", match[1]);
        row.put("team1Logo", logoBase + match[2]);
        row.put("team2Name", match[3]);
        row.put("team2Logo", logoBase + match[4]);
        for (int i = 0; i < PICKS.length; i++) {
            row.put(PICKS[i], pick == null ? "0" : pick[i]);
        }
        row.put("ResultTeam1Count", String.valueOf(counts[0]));
        row.put("ResultTeam2Count", String.valueOf(counts[1]));
        row.put("ResultDraw", String.valueOf(counts[2]));
        row.put("status", Integer.parseInt(match[7]));
        row.put("canVote", canVote(match) ? 1 : 0);
        row.put("date", match[5]);
        row.put("time", match[6]);

        List<String> fields = new ArrayList<>();
        for (Map.Entry<String, Object> field : row.entrySet()) {
            Object value = field.getValue();
            fields.add(quote(field.getKey()) + ":" + (value instanceof String ? quote((String) value) : value));
        }
        return "{" + String.join(",", fields) + "}";
    }

    /** Voting is open while the match's date and time lie ahead. */
    private static boolean canVote(String[] match) {
        return LocalDateTime.parse(match[5] + "T" + match[6]).isAfter(LocalDateTime.now());
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new MatchService(port, Paths.get("stubs/server/matches.csv")).start();
        System.out.println("Match service stand-in on http://localhost:" + port + "/service.php");
    }
}
