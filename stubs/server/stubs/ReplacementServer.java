// Replacement for the cooperatives' server, which can't be had here: a small HTTP server on the JDK's
// com.sun.net.httpserver that speaks the protocol the app reads. It keeps members (login, password,
// Facebook and Google access tokens), issues login tokens and session keys and checks them, answers
// each Action by its tag and attributes from a data file, moves resolution votes on, records blinks
// and serves files. Replies are in windows-1250, as the real server's are.
// Run: java stubs.ReplacementServer PORT DATA_FILE (port 0 picks a free one); it prints its address.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ReplacementServer {

    private static final Charset WINDOWS_1250 = Charset.forName("windows-1250");
    private static final String SESSION_ERROR = "Niew\u0142a\u015bciwy lub wygas\u0142y klucz sesji";
    private static final String TOKEN_ERROR = "Nieprawid\u0142owy token";
    /** In GetOsMatUchw data, {vote WID UID INITIAL} stands for the member's current vote. */
    private static final Pattern VOTE = Pattern.compile("\\{vote (\\d+) (\\d+) (-?\\d+)\\}");

    private final HttpServer http;
    private final Path dataDir;
    private final List<String[]> members = new ArrayList<>();      // login, password, facebook, google
    private final Map<String, String> actions = new HashMap<>();   // "Tag a=1 b=2" -> JSON array text
    private final Map<String, String> mats = new HashMap<>();
    private final Map<String, String> resolutionFiles = new HashMap<>();
    private final Map<String, String> files = new HashMap<>();     // path -> file beside the data
    private final Map<String, String> tokens = new HashMap<>();    // login token -> login
    private final Map<String, String> sessions = new HashMap<>();  // session key -> login
    private final Map<String, Integer> votes = new HashMap<>();    // "login wid uid" -> vote
    private final List<String> blinks = new ArrayList<>();         // "login wid lp"

    public ReplacementServer(int port, Path dataFile) throws IOException {
        dataDir = dataFile.toAbsolutePath().getParent();
        load(Files.readAllLines(dataFile, StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer server = new ReplacementServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println(server.getAddress());
    }

    public String getAddress() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The blinks sent so far, each "login cooperativeId blinkId". */
    public synchronized List<String> getBlinks() {
        return new ArrayList<>(blinks);
    }

    /** Forgets every session key, as the real server does when sessions time out. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    private void load(List<String> lines) {
        String[] head = null;
        StringBuilder body = new StringBuilder();
        for (String line : lines) {
            if (line.startsWith("@")) {
                store(head, body.toString().trim());
                head = line.substring(1).trim().split("\\s+", 2);
                body.setLength(0);
            } else if (!line.startsWith("#")) {
                body.append(line).append('\n');
            }
        }
        store(head, body.toString().trim());
    }

    private void store(String[] head, String body) {
        if (head == null) {
            return;
        }
        String rest = head.length > 1 ? head[1] : "";
        switch (head[0]) {
            case "member": members.add(rest.split("\\s+")); break;
            case "action": actions.put(rest, body); break;
            case "mat": mats.put(rest, body); break;
            case "uchwaly": resolutionFiles.put(rest, body); break;
            case "file": files.put(rest.split("\\s+")[0], rest.split("\\s+")[1]); break;
            default: throw new IllegalArgumentException("unknown data block @" + head[0]);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            switch (path) {
                case "/login/Execute": execute(exchange); break;
                case "/login/f_oauth": oauth(exchange, 2, query.get("token")); break;
                case "/login/g_oauth": oauth(exchange, 3, query.get("token")); break;
                case "/Action": action(exchange); break;
                case "/Mat": download(exchange, mats, query); break;
                case "/Uchwaly": download(exchange, resolutionFiles, query); break;
                default:
                    String file = files.get(path.substring(1));
                    if (file == null) {
                        send(exchange, 404, new byte[0]);
                    } else {
                        send(exchange, 200, Files.readAllBytes(dataDir.resolve(file)));
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
        } finally {
            exchange.close();
        }
    }

    private void execute(HttpExchange exchange) throws IOException {
        String op = exchange.getRequestHeaders().getFirst("Op");
        if ("Token".equals(op)) {
            String[] member = member(exchange.getRequestHeaders().getFirst("User"), 0);
            if (member == null || !member[1].equals(exchange.getRequestHeaders().getFirst("Pass"))) {
                send(exchange, 501, new byte[0]);
                return;
            }
            boolean renew = "1".equals(exchange.getRequestHeaders().getFirst("NewToken"));
            reply(exchange, "<result login_token=\"" + loginToken(member[0], renew) + "\"/>");
        } else if ("TokenLogOn".equals(op)) {
            String login = tokens.get(exchange.getRequestHeaders().getFirst("Token"));
            if (login == null) {
                reply(exchange, "<result><err code=\"1\">" + TOKEN_ERROR + "</err></result>");
                return;
            }
            String key = UUID.randomUUID().toString();
            sessions.put(key, login);
            reply(exchange, "<result serv=\"" + getAddress() + "\" key=\"" + key + "\"/>");
        } else {
            send(exchange, 400, new byte[0]);
        }
    }

    /** The body is the login token of the member whose Facebook (2) or Google (3) token is given. */
    private void oauth(HttpExchange exchange, int field, String accessToken) throws IOException {
        String[] member = accessToken == null ? null : member(accessToken, field);
        if (member == null) {
            send(exchange, 501, new byte[0]);
        } else {
            send(exchange, 200, loginToken(member[0], false).getBytes(WINDOWS_1250));
        }
    }

    private void action(HttpExchange exchange) throws Exception {
        String login = sessions.get(exchange.getRequestHeaders().getFirst("Session"));
        if (login == null) {
            reply(exchange, "<result><err code=\"2\">" + SESSION_ERROR + "</err></result>");
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body)).getDocumentElement();
        Element request = null;
        for (Node node = root.getFirstChild(); node != null && request == null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                request = (Element) node;
            }
        }
        if (request == null) {
            send(exchange, 400, new byte[0]);
            return;
        }
        String tag = request.getTagName();
        String answer;
        if (tag.equals("NewOsUchwGlos")) {
            answer = "[" + moveVote(login, request.getAttribute("wid"), request.getAttribute("uid")) + "]";
        } else if (tag.equals("NewBlink")) {
            blinks.add(login + " " + request.getAttribute("wid") + " " + request.getAttribute("lp"));
            answer = "[]";
        } else {
            answer = data(login, key(request));
        }
        reply(exchange, "<result><" + tag + ">" + escape(answer) + "</" + tag + "></result>");
    }

    private void download(HttpExchange exchange, Map<String, String> source, Map<String, String> query) throws IOException {
        String content = source.get(query.get("id"));
        if (!sessions.containsKey(query.get("session"))) {
            send(exchange, 403, new byte[0]);
        } else if (content == null) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, content.getBytes(WINDOWS_1250));
        }
    }

    /** The tag and its attributes in name order: "GetLicz msid=10 wid=1". */
    private static String key(Element request) {
        Map<String, String> attributes = new TreeMap<>();
        NamedNodeMap map = request.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
        }
        StringBuilder key = new StringBuilder(request.getTagName());
        attributes.forEach((name, value) -> key.append(' ').append(name).append('=').append(value));
        return key.toString();
    }

    /** The data for a request, with the address and the member's current votes filled in. */
    private String data(String login, String key) {
        String text = actions.getOrDefault(login + " " + key, actions.getOrDefault(key, "[]")).replace("{serv}", getAddress());
        Matcher matcher = VOTE.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            int vote = votes.getOrDefault(login + " " + matcher.group(1) + " " + matcher.group(2), Integer.parseInt(matcher.group(3)));
            matcher.appendReplacement(result, String.valueOf(vote));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /** A vote goes round 0, 1, -1, 0 ... from the one in the data. */
    private int moveVote(String login, String wid, String uid) {
        String voteKey = login + " " + wid + " " + uid;
        Integer current = votes.get(voteKey);
        if (current == null) {
            current = 0;
            for (String text : actions.values()) {
                Matcher matcher = VOTE.matcher(text);
                while (matcher.find()) {
                    if (matcher.group(1).equals(wid) && matcher.group(2).equals(uid)) {
                        current = Integer.parseInt(matcher.group(3));
                    }
                }
            }
        }
        int next = current == 0 ? 1 : current == 1 ? -1 : 0;
        votes.put(voteKey, next);
        return next;
    }

    private String loginToken(String login, boolean renew) {
        String token = null;
        for (Map.Entry<String, String> entry : tokens.entrySet()) {
            if (entry.getValue().equals(login)) {
                token = entry.getKey();
            }
        }
        if (token != null && renew) {
            tokens.remove(token);
            token = null;
        }
        if (token == null) {
            token = UUID.randomUUID().toString();
            tokens.put(token, login);
        }
        return token;
    }

    private String[] member(String value, int field) {
        for (String[] member : members) {
            if (member.length > field && member[field].equals(value)) {
                return member;
            }
        }
        return null;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void reply(HttpExchange exchange, String xml) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=windows-1250");
        send(exchange, 200, xml.getBytes(WINDOWS_1250));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
