package api;

import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

/**
 * For the server rule tests: an API server of its own (fresh seed state) on 127.0.0.1, JSON posted
 * to it as the app posts, and sign-in by SMS code or password.
 */
final class ApiCalls {

    final ApiServer server = ApiServer.start(0, State.load());
    final State state = server.getState();
    private final HttpClient http = HttpClient.newHttpClient();
    /** HTTP status of the last call. */
    int code;

    /** Posts a JSON body; returns the answer (an object, or {"array": [...]}). */
    JsonObject post(String path, JsonObject body) {
        try {
            HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create(server.getBaseUrl() + path))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
            code = r.statusCode();
            JsonElement e = JsonParser.parseString(r.body());
            return e.isJsonObject() ? e.getAsJsonObject() : J.obj("array", e);
        } catch (Exception e) {
            throw new AssertionError(path, e);
        }
    }

    /** Signs in through /auth/sms and /auth/verifySmsCode; returns {token, userId} for later bodies. */
    JsonObject smsLogIn(String phone) {
        post("/auth/sms", J.obj("phone", phone));
        JsonObject r = post("/auth/verifySmsCode", J.obj("phone", phone, "code", state.lastSmsCode(phone)));
        assertNotNull(r.toString(), J.s(r, "token"));
        return J.obj("token", J.s(r, "token"), "userId", J.i(J.o(r, "user"), "id"));
    }

    JsonObject passwordLogIn(String phone, String password) {
        JsonObject r = post("/auth/login", J.obj("phone", phone, "password", password));
        assertNotNull(r.toString(), J.s(r, "token"));
        return J.obj("token", J.s(r, "token"), "userId", J.i(J.o(r, "user"), "id"));
    }

    /** The auth fields plus key/value pairs. */
    static JsonObject with(JsonObject auth, Object... kv) {
        JsonObject o = J.obj(kv);
        for (String k : auth.keySet()) o.add(k, auth.get(k));
        return o;
    }

    static List<Integer> ids(JsonObject answer, String list) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : J.a(answer, list)) out.add(J.i(e.getAsJsonObject(), "id"));
        return out;
    }

    void stop() {
        server.stop();
    }
}
