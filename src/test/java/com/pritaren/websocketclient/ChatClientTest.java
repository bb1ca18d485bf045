package com.pritaren.websocketclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obdera.stub.ChatServer;
import com.obdera.stub.StubServer;
import com.pritaren.websocketclient.websocket.CDELWebSocketClient;
import com.pritaren.websocketclient.websocket.domain.GroupMsg;
import com.pritaren.websocketclient.websocket.domain.LoginReq;
import com.pritaren.websocketclient.websocket.domain.LoginResp;
import com.pritaren.websocketclient.websocket.domain.LogoutNotice;
import com.pritaren.websocketclient.websocket.interfaces.WebSocketHandler;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ChatClientTest {
    /** Beside the stub server's port, which each checkout may set apart. */
    private static final int PORT = StubServer.PORT + 1000;
    private static ChatServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ChatServer(PORT);
        server.start();
        Thread.sleep(300);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop(1000);
    }

    /** Every event the client hands on, in order. */
    static class Events implements WebSocketHandler {
        final BlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();

        public void onConnected() {
            queue.add("connected");
        }

        public void onLogin(LoginResp loginResp) {
            queue.add(loginResp);
        }

        public void onLogout(LogoutNotice logoutNotice) {
            queue.add(logoutNotice);
        }

        public void onMsg(GroupMsg chatMsg) {
            queue.add(chatMsg);
        }

        public void onClose(int code, String reason, boolean remote) {
        }

        public void onError(Exception e, String limitMsg) {
            queue.add(e);
        }

        <T> T next(Class<T> type) throws InterruptedException {
            Object event = queue.poll(5, TimeUnit.SECONDS);
            assertTrue("expected " + type.getSimpleName() + " but got " + event, type.isInstance(event));
            return type.cast(event);
        }
    }

    private static CDELWebSocketClient login(Events events, String user) throws Exception {
        CDELWebSocketClient client = new CDELWebSocketClient(new URI("ws://127.0.0.1:" + PORT), events);
        client.start();
        events.next(String.class);
        client.login(new LoginReq("live", "room1", user, user.toUpperCase(), 10));
        return client;
    }

    @Test
    public void chatInRoomAndForcedLogout() throws Exception {
        Events alice = new Events();
        Events bob = new Events();
        CDELWebSocketClient a = login(alice, "alice");
        LoginResp resp = alice.next(LoginResp.class);
        assertEquals(1, resp.getCode());
        assertNotNull(resp.getMd5());
        login(bob, "bob");
        assertEquals(2, bob.next(LoginResp.class).getCnum());

        a.sendGroupMsg(new JSONObject().put("msg", "大家好"));
        GroupMsg msg = bob.next(GroupMsg.class);
        assertEquals("chat", msg.getCmd());
        assertEquals("大家好", new JSONObject(msg.getContent()).getString("msg"));
        assertEquals("chat", alice.next(GroupMsg.class).getCmd());

        // 未知命令按群消息交给处理器
        a.sendMsg("vote", new JSONObject().put("option", "B"));
        assertEquals("vote", bob.next(GroupMsg.class).getCmd());
        assertEquals("vote", alice.next(GroupMsg.class).getCmd());

        // 同一用户在别处登录：原连接被挤出
        Events again = new Events();
        login(again, "alice");
        assertEquals(2, again.next(LoginResp.class).getCnum());
        assertEquals(1, alice.next(LogoutNotice.class).getReason());
    }
}
