/*
 * Stand-in for the app's server (sign-up, activation, app-start info, user actions), which can't be
 * had here. It runs on this machine; its answers come from what it was sent and from its settings.
 * Start: java -cp <classes>:<gson jar> ir.telsarix.hicook.standin.StandInServer [port]  (default 8085,
 * the port of R.string.server_url). Settings: -Dlast.version=3.1.5 -Dhousead.mode=0 -Dcampaign.url=
 * The activation code is printed on the console in place of the SMS.
 */
package ir.telsarix.hicook.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {

    public String lastVersion = System.getProperty("last.version", "3.1.5");
    public int houseAdMode = Integer.getInteger("housead.mode", 0);
    public String campaignUrl = System.getProperty("campaign.url", "");
    // mobile number -> activation code waiting to be used, and -> token given
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    // every line printed on the console
    public final List<String> console = new CopyOnWriteArrayList<>();
    private final Map<String, Long> registerTimes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
        say("stand-in server on " + server.getAddress());
    }

    public void stop() {
        server.stop(0);
    }

    private void say(String line) {
        console.add(line);
        System.out.println(line);
    }

    private static String text(JsonObject object, String name) {
        JsonElement e = object == null ? null : object.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject answer(int errorCode, String errorMessage) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", errorCode);
        error.addProperty("errorMessage", errorMessage);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return answer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject header = request.has("requestHeader") ? request.getAsJsonObject("requestHeader") : request;
        String mobile = text(header, "mobileNumber");
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        Object answer;
        if (path.equals("/device/register")) {
            Long last = registerTimes.get(mobile);
            if (last != null && System.currentTimeMillis() - last < 60000) {
                status = 429;
                answer = "برای شماره " + mobile + " تا یک دقیقه نمی‌توان دوباره درخواست داد. لطفا بعدا سعی کنید.";
            } else if (!mobile.matches("09\\d{9}")) {
                answer = answer(1, "شماره " + mobile + " شماره تلفن همراه درستی نیست.");
            } else {
                String code = String.valueOf(10000 + random.nextInt(90000));
                codes.put(mobile, code);
                registerTimes.put(mobile, System.currentTimeMillis());
                say("SMS to " + mobile + ": activation code " + code);
                answer = answer(0, "");
            }
        } else if (path.equals("/device/activate")) {
            String code = text(request, "activationCode");
            if (!code.equals("") && code.equals(codes.get(mobile))) {
                codes.remove(mobile);
                String token = UUID.randomUUID().toString();
                tokens.put(mobile, token);
                say("activated " + mobile + ", token " + token);
                JsonObject ok = answer(0, "");
                ok.addProperty("token", token);
                answer = ok;
            } else {
                answer = answer(2, "کد فعالسازی " + code + " برای شماره " + mobile + " درست نیست.");
            }
        } else if (path.equals("/appstartinfo")) {
            JsonObject info = answer(0, "");
            info.addProperty("lastReleasedVersion", lastVersion);
            info.addProperty("houseAdMode", houseAdMode);
            info.addProperty("campaignUrl2", campaignUrl);
            say("app-start info for device " + text(header, "deviceCode"));
            answer = info;
        } else if (path.equals("/useraction")) {
            say("user action from device " + text(header, "deviceCode") + ": " + text(request, "action")
                    + " " + text(request, "data"));
            answer = answer(0, "");
        } else {
            status = 404;
            answer = "no such call: " + path;
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8085).start();
    }
}
