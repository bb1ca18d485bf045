package com.obdera.stub;

import com.pritaren.websocketclient.util.LZString;
import com.pritaren.websocketclient.websocket.enums.Reason;

import java.net.InetSocketAddress;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the live classroom's chat server, on this machine (Java-WebSocket's server). Every
 * text frame is LZString UTF16-compressed, as the client's. A login joins the user to a room and
 * is answered with cmd "login" (code 1, md5 of the login, cnum = users in the room); the same user
 * logging in again forces the older connection out (cmd "logout", reason 1); any other cmd from a
 * logged-in user goes to everyone in the room as it came, with the sender's names and the time;
 * from a user not logged in it is answered with a logout notice, reason 5.
 */
public class ChatServer extends WebSocketServer {

    public ChatServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onMessage(WebSocket conn, String frame) {
        try {
            JSONObject msg = new JSONObject(LZString.decompressFromUTF16(frame));
            String cmd = msg.optString("cmd");
            JSONObject user = conn.getAttachment();
            if ("login".equals(cmd)) {
                for (WebSocket other : getConnections()) {
                    JSONObject u = other.getAttachment();
                    if (other != conn && u != null && u.optString("roomid").equals(msg.optString("roomid"))
                            && u.optString("username").equals(msg.optString("username"))) {
                        other.setAttachment(null);
                        send(other, logout(Reason.FORCED_OUT));
                    }
                }
                conn.setAttachment(msg);
                send(conn, new JSONObject().put("cmd", "login").put("code", 1)
                        .put("md5", StubServer.md5(msg.optString("username") + msg.optString("roomid") + System.nanoTime()))
                        .put("cnum", inRoom(msg.optString("roomid"))));
            } else if (user == null) {
                send(conn, logout(Reason.NOTLOGIN));
            } else {
                JSONObject out = new JSONObject().put("cmd", cmd).put("content", msg.optString("content"))
                        .put("username", user.optString("username")).put("nickname", user.optString("nickname"))
                        .put("time", System.currentTimeMillis());
                for (WebSocket other : getConnections()) {
                    JSONObject u = other.getAttachment();
                    if (u != null && u.optString("roomid").equals(user.optString("roomid"))) {
                        send(other, out);
                    }
                }
            }
        } catch (Exception e) {
            send(conn, logout(Reason.INVALID));
        }
    }

    private int inRoom(String roomid) {
        int n = 0;
        for (WebSocket c : getConnections()) {
            JSONObject u = c.getAttachment();
            n += u != null && u.optString("roomid").equals(roomid) ? 1 : 0;
        }
        return n;
    }

    private static JSONObject logout(Reason reason) {
        try {
            return new JSONObject().put("cmd", "logout").put("reason", reason.getReason()).put("msg", reason.getMsg());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(WebSocket conn, JSONObject msg) {
        conn.send(LZString.compressToUTF16(new JSONArray().put(msg).toString()));
    }
}
