/*
 * Serves an in-memory imitation of chat and notification endpoints, whose handlers read and change
 * the "conversations" and "notifications" lists in the shared State. Every handler resolves the
 * caller with State.auth; sendMessage and sendImage first check their input and then authenticate
 * inside send. A conversation is a JsonObject holding a "users" pair, "messages", "_blockedBy" and
 * "_deletedBy". Deleting a conversation only adds the caller to "_deletedBy", which hides it from
 * mine, and any new message clears that list. Once either user is in "_blockedBy", send refuses
 * further messages for both users until that user blocks again, which toggles them off.
 */
package api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import api.ApiServer.ApiError;
import api.ApiServer.FilePart;
import api.ApiServer.Req;

/**
 * Chat (conversations between two users, about an ad; unread count, read/received, block,
 * delete) and notifications.
 */
final class Social {
    private Social() {
    }

    static void register(ApiServer s) {
        State st = s.getState();

        s.on("/chat/countUnread", r -> {
            JsonObject u = st.auth(r);
            int n = 0;
            for (JsonObject c : mine(st, u)) n += unread(c, J.i(u, "id"));
            return J.obj("count", n);
        });

        s.on("/chat/listConversations", r -> {
            JsonObject u = st.auth(r);
            List<JsonObject> list = mine(st, u);
            list.sort((a, b) -> String.valueOf(J.s(b, "updatedAt")).compareTo(String.valueOf(J.s(a, "updatedAt"))));
            JsonArray out = new JsonArray();
            for (JsonObject c : list) {
                JsonObject v = view(st, c, J.i(u, "id"));
                JsonArray msgs = J.a(v, "messages");
                JsonArray last = new JsonArray();
                if (msgs.size() > 0) last.add(msgs.get(msgs.size() - 1));
                v.add("messages", last);
                out.add(v);
            }
            return J.obj("conversations", out);
        });

        s.on("/chat/getConversation", r -> {
            JsonObject u = st.auth(r);
            int me = J.i(u, "id");
            JsonObject c = null;
            if (r.integer("id") != null && r.integer("id") > 0) {
                c = st.find("conversations", r.integer("id"));
                if (c == null || !J.contains(J.a(c, "users"), me)) throw new ApiError(404, "Nema razgovora");
            } else if (r.integer("user") != null) {
                c = between(st, me, r.integer("user"));
                if (c != null && J.contains(J.a(c, "_deletedBy"), me)) c = null;
            }
            return J.obj("conversation", c == null ? null : view(st, c, me));
        });

        s.on("/chat/sendMessage", r -> {
            String text = r.str("message");
            if (text == null || text.trim().isEmpty()) throw new ApiError(400, "Prazna poruka");
            return send(st, r, text.trim(), null);
        });

        s.on("/chat/sendImage", r -> {
            if (r.files.isEmpty()) throw new ApiError(400, "Nema slike");
            return send(st, r, r.str("message"), st.putMedia(r.files.get(0)));
        });

        s.on("/chat/markAsRead", r -> {
            JsonObject u = st.auth(r);
            JsonObject c = own(st, r, u);
            for (JsonElement m : J.a(c, "messages")) {
                JsonObject msg = m.getAsJsonObject();
                if (J.i(msg, "user", 0) != J.i(u, "id", -1)) {
                    msg.addProperty("read", true);
                    msg.addProperty("received", true);
                }
            }
            return J.obj("status", "OK", "blocked", !J.a(c, "_blockedBy").isEmpty());
        });

        s.on("/chat/markAsReceived", r -> {
            JsonObject u = st.auth(r);
            for (JsonObject c : mine(st, u))
                for (JsonElement m : J.a(c, "messages")) {
                    JsonObject msg = m.getAsJsonObject();
                    if (J.i(msg, "id", 0) == r.integer("messageId", -1) && J.i(msg, "user", 0) != J.i(u, "id", -1)) {
                        msg.addProperty("received", true);
                        return J.obj("status", "OK", "blocked", !J.a(c, "_blockedBy").isEmpty());
                    }
                }
            return J.obj("status", "ERROR");
        });

        // blocking toggles: the user who blocked can unblock
        s.on("/chat/blockConversation", r -> {
            JsonObject u = st.auth(r);
            JsonObject c = own(st, r, u);
            JsonArray by = J.a(c, "_blockedBy");
            boolean blocked = !J.contains(by, J.i(u, "id"));
            if (blocked) by.add(J.i(u, "id"));
            else J.remove(by, J.i(u, "id"));
            return J.obj("status", "OK", "blocked", blocked);
        });

        s.on("/chat/deleteConversation", r -> {
            JsonObject u = st.auth(r);
            JsonObject c = own(st, r, u);
            if (!J.contains(J.a(c, "_deletedBy"), J.i(u, "id"))) J.a(c, "_deletedBy").add(J.i(u, "id"));
            return J.obj("status", "OK");
        });

        // ------------------------------------------------------------ notifications

        s.on("/notifications/list", r -> J.obj("notifications", notifications(st, st.auth(r))));
        s.on("/notifications/read", r -> markNotifications(st, r, true));
        s.on("/notifications/unread", r -> markNotifications(st, r, false));
    }

    // ---------------------------------------------------------------- helpers

    static List<JsonObject> mine(State st, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list("conversations")) {
            JsonObject c = e.getAsJsonObject();
            if (J.contains(J.a(c, "users"), J.i(u, "id")) && !J.contains(J.a(c, "_deletedBy"), J.i(u, "id"))) out.add(c);
        }
        return out;
    }

    static int unread(JsonObject c, int me) {
        int n = 0;
        for (JsonElement m : J.a(c, "messages"))
            if (J.i(m.getAsJsonObject(), "user", 0) != me && !J.b(m.getAsJsonObject(), "read")) n++;
        return n;
    }

    static JsonObject between(State st, int a, int b) {
        for (JsonElement e : st.list("conversations")) {
            JsonObject c = e.getAsJsonObject();
            if (J.contains(J.a(c, "users"), a) && J.contains(J.a(c, "users"), b)) return c;
        }
        return null;
    }

    static JsonObject own(State st, Req r, JsonObject u) {
        JsonObject c = st.find("conversations", r.integer("conversationId"));
        if (c == null || !J.contains(J.a(c, "users"), J.i(u, "id"))) throw new ApiError(404, "Nema razgovora");
        return c;
    }

    /** A conversation as the user sees it: the other user, the messages, unread count, blocked. */
    static JsonObject view(State st, JsonObject c, int me) {
        int other = -1;
        for (JsonElement x : J.a(c, "users")) if (J.toInt(x) != me) other = J.toInt(x);
        JsonObject ou = st.user(other);
        JsonObject v = J.obj("id", J.i(c, "id"), "user", J.obj("id", other, "name", J.s(ou, "name"), "username", J.s(ou, "username")),
                "messages", J.pub(J.a(c, "messages")), "unread", unread(c, me), "blocked", !J.a(c, "_blockedBy").isEmpty(),
                "updatedAt", J.s(c, "updatedAt"), "ad", J.i(c, "ad"));
        return v;
    }

    /** Sends to a conversation (conversationId) or starts one with "user" about "ad". */
    static JsonElement send(State st, Req r, String text, String image) {
        JsonObject u = st.auth(r);
        int me = J.i(u, "id");
        Integer cid = r.integer("conversationId");
        JsonObject c = cid != null && cid > 0 ? st.find("conversations", cid) : null;
        if (c == null) {
            Integer to = r.integer("user");
            if ((to == null || to <= 0) && r.integer("ad") != null) to = J.i(st.find("ads", r.integer("ad")), "_user");
            JsonObject other = st.user(to);
            if (other == null || to == me) throw new ApiError(400, "Nepoznat primalac");
            c = between(st, me, to);
            if (c == null) {
                JsonElement allow = other.get("allowMessages");
                if (allow != null && allow.isJsonPrimitive() && !allow.getAsBoolean()) throw new ApiError(403, "Korisnik ne prima poruke");
                c = J.obj("id", st.nextId("conversations"), "users", J.el(List.of(me, to)), "ad", r.integer("ad"), "createdAt", J.now(),
                        "messages", new JsonArray(), "_blockedBy", new JsonArray(), "_deletedBy", new JsonArray());
                st.list("conversations").add(c);
            }
        }
        if (!J.contains(J.a(c, "users"), me)) throw new ApiError(404, "Nema razgovora");
        if (!J.a(c, "_blockedBy").isEmpty()) throw new ApiError(403, "Razgovor je blokiran");
        c.add("_deletedBy", new JsonArray());
        JsonObject msg = J.obj("id", st.seq("messages"), "user", me, "message", text, "image", image, "createdAt", J.now(), "received", false, "read", false);
        J.a(c, "messages").add(msg);
        c.addProperty("updatedAt", J.now());
        return J.obj("conversationId", J.i(c, "id"), "message", msg);
    }

    static JsonArray notifications(State st, JsonObject u) {
        JsonArray out = new JsonArray();
        JsonArray all = st.list("notifications");
        for (int n = all.size() - 1; n >= 0; n--) {
            JsonObject x = all.get(n).getAsJsonObject();
            if (J.i(x, "_user", 0) == J.i(u, "id", -1)) out.add(J.pub(x));
        }
        return out;
    }

    static JsonElement markNotifications(State st, Req r, boolean read) {
        JsonObject u = st.auth(r);
        Integer id = r.integer("notificationId");
        for (JsonElement e : st.list("notifications")) {
            JsonObject x = e.getAsJsonObject();
            if (J.i(x, "_user", 0) == J.i(u, "id", -1) && (id == null || J.i(x, "id", 0) == id)) x.addProperty("read", read);
        }
        return J.obj("notifications", notifications(st, u));
    }
}
