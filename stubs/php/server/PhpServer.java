// Replaces the app's PHP server, which can't be had here: its seven scripts, on the JDK's
// com.sun.net.httpserver, with the state in memory. OTPs go to this server's output (there is no
// SMS gateway). Run: java stubs/php/server/PhpServer.java [port] [announcement.png]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PhpServer implements HttpHandler {
    public static final int DEFAULT_PORT = 8089;

    private static class User {
        String id, mobile, uuid;
        String otp;
        boolean verified, credited;
        int coins;
    }

    private final HttpServer http;
    private final List<User> users = new ArrayList<>();
    private final Random random = new SecureRandom();
    private int lastId;
    /** The image that dialogimgpl.php announces and /announcement.png serves; null: "nodata". */
    public volatile Path announcement;

    public PhpServer(int port, Path announcement) throws IOException {
        this.announcement = announcement;
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new PhpServer(port, args.length > 1 ? Paths.get(args[1]) : null);
        System.out.println("Listening on http://127.0.0.1:" + port + "/");
    }

    /** The OTP that this device's registration waits for, or null. */
    public synchronized String otp(String uuid) {
        User pending = pending(uuid);
        return pending == null ? null : pending.otp;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String script = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        int status = 200;
        if (script.equals("announcement.png") && announcement != null) {
            body = Files.readAllBytes(announcement);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String reply = answer(script, form, exchange.getRequestHeaders().getFirst("Host"));
            if (reply == null) {
                status = 404;
                reply = "Not Found";
            }
            body = reply.getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String script, Map<String, String> form, String host) {
        String uuid = form.get("uuid");
        User pending = pending(uuid);
        User user = null;
        for (User u : users) {
            if (u.verified && u.id.equals(form.get("user_id")) && u.uuid.equals(uuid)) {
                user = u;
            }
        }
        switch (script) {
            case "pubgapp.php":
                String mobile = form.getOrDefault("mobile", "");
                if (!mobile.matches("[0-9]{10}")) {
                    return status("Invalid", "");
                }
                for (User u : users) {
                    if (u.verified && (u.mobile.equals(mobile) || u.uuid.equals(uuid))) {
                        return status("Exists", u.id);
                    }
                }
                users.remove(pending);
                User added = new User();
                added.id = String.valueOf(++lastId);
                added.mobile = mobile;
                added.uuid = uuid;
                users.add(added);
                newOtp(added);
                return status("Success", added.id);
            case "pubgverify.php":
                if (pending == null || !pending.otp.equals(form.get("otp"))) {
                    return status("Failed", "");
                }
                pending.otp = null;
                pending.verified = true;
                return status("Success", pending.id);
            case "pubgresend.php":
                if (pending == null) {
                    return "Failed";
                }
                newOtp(pending);
                return "Success";
            case "pubglog.php":
                if (user == null) {
                    return "{\"status\":\"Failed\"}";
                }
                return "{\"coins\":\"" + user.coins + "\",\"referral\":\"" + referral(user) + "\"}";
            case "refcheck.php":
                User referrer = null;
                for (User u : users) {
                    if (u.verified && u != user && referral(u).equals(form.get("referral"))) {
                        referrer = u;
                    }
                }
                if (user == null || referrer == null) {
                    return "Failed";
                }
                if (user.credited) {
                    return "Exists";
                }
                user.credited = true;
                user.coins += 5;
                return "Success";
            case "pubgpoint.php":
                int point;
                try {
                    point = Integer.parseInt(form.get("point"));
                } catch (NumberFormatException e) {
                    point = 0;
                }
                if (user == null || point < 1 || point > user.coins) {
                    return "Failed";
                }
                user.coins -= point;
                System.out.println("Redeem " + point + " coins of user " + user.id + " to " + form.get("paytm_no"));
                return "Success";
            case "dialogimgpl.php":
                return announcement == null ? "nodata" : "http://" + host + "/announcement.png";
            default:
                return null;
        }
    }

    private User pending(String uuid) {
        for (User u : users) {
            if (!u.verified && u.uuid.equals(uuid)) {
                return u;
            }
        }
        return null;
    }

    private void newOtp(User user) {
        user.otp = String.format("%06d", random.nextInt(1000000));
        System.out.println("OTP for " + user.mobile + ": " + user.otp);
    }

    private static String referral(User user) {
        return "VAL" + user.id;
    }

    private static String status(String status, String userId) {
        return "{\"status\":\"" + status + "\",\"user_id\":\"" + userId + "\"}";
    }

    private static Map<String, String> parse(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
