/*
 * Drives the app's TCP client and its HTTP requests against the harness's in-process chat server,
 * and checks what arrives on ServerMessageBus. setUp registers one account and subscribes a single
 * listener to every type in WATCHED. That listener appends each delivered batch to the shared
 * received list. await scans that list under its lock for the first instance of a type, so a
 * message is never consumed: an older message of the same type keeps matching until received is
 * cleared. The last two tests skip the app and feed raw bytes to a ReceiveThread over a loopback
 * socket to check how frames are cut and joined.
 */
package com.norvinor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvinor.AppHarness;
import com.norvinor.MessageListener;
import com.norvinor.ServerMessageBus;
import com.norvinor.d.request.CheckUserRequest;
import com.norvinor.d.response.SessionInfoResponse;
import com.norvinor.d.response.UserStatusResponse;
import com.norvinor.d.tcp.AuthPacket;
import com.norvinor.d.tcp.AuthResponse;
import com.norvinor.d.tcp.KickoffPacket;
import com.norvinor.d.tcp.MessageAckS2C;
import com.norvinor.d.tcp.MessagePacket;
import com.norvinor.d.tcp.PingPacket;
import com.norvinor.protocol.NetworkDisconnectedMessage;
import com.norvinor.protocol.NetworkErrorMessage;
import com.norvinor.protocol.ServerErrorCode;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.stub.ChatServer;
import com.norvinor.stub.Connection;
import com.norvinor.stub.Packet;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The TCP client (MessageSender, ConnectionHandler, ReceiveThread) and the HTTP superquery it
 * rests on, run against the stub server; the messages are read off the app's ServerMessageBus.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	/**
	 * The types the listener is subscribed to. setUp and tearDown both walk this array, so a type
	 * added here is registered and removed together. A type left out never reaches received, and
	 * await on it cannot succeed.
	 */
	private static final Class<?>[] WATCHED = { AuthResponse.class, SessionInfoResponse.class,
			NetworkErrorMessage.class, NetworkDisconnectedMessage.class, MessagePacket.class, MessageAckS2C.class,
			KickoffPacket.class, UserStatusResponse.class };

	private AppHarness h;
	/**
	 * Written by the listener and read by await and the tests. Every access synchronizes on this
	 * list because delivery need not happen on the test thread.
	 */
	private final List<ServerMessage> received = new ArrayList<ServerMessage>();
	private final MessageListener listener = new MessageListener() {
		@Override
		public void onMessages(ArrayList<ServerMessage> messages) {
			synchronized (received) {
				received.addAll(messages);
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Before
	public void setUp() throws Exception {
		h = new AppHarness();
		h.server.register("alice01", "secret1", "13800000001");
		for (Class<?> type : WATCHED) {
			// The cast is unchecked because WATCHED is a Class<?> array. Every entry is also
			// passed to await somewhere, which requires a ServerMessage subtype, so the cast holds
			// at run time.
			ServerMessageBus.getInstance().addListener((Class<? extends ServerMessage>) type, listener);
		}
	}

	@SuppressWarnings("unchecked")
	@After
	public void tearDown() {
		for (Class<?> type : WATCHED) {
			// The bus is a singleton. Removing this exact listener instance keeps one test's
			// listener from filling its old received list during later tests.
			ServerMessageBus.getInstance().removeListener((Class<? extends ServerMessage>) type, listener);
		}
		h.close();
	}

	/** Waits for the first message of the type that reached the bus listener. */
	private <T extends ServerMessage> T await(final Class<T> type) {
		// A one-slot array carries the match out of the lambda, which can only capture effectively
		// final locals. The scan starts at the oldest message, so a test that expects a later
		// message of a type already seen must clear received first, as the relay test does.
		final Object[] found = new Object[1];
		h.waitFor(type.getSimpleName() + " on the bus", () -> {
			synchronized (received) {
				for (ServerMessage message : received) {
					if (type.isInstance(message)) {
						found[0] = message;
						return true;
					}
				}
				return false;
			}
		});
		return type.cast(found[0]);
	}

	private boolean online(String username) {
		// Locks h.server, as awaitNewConnection does, so both helpers read the online map under
		// the same monitor.
		synchronized (h.server) {
			return h.server.online.containsKey(username);
		}
	}

	@Test
	public void savedLoginConnectsThroughSuperqueryAndAuth() throws Exception {
		// Starts with stored credentials. The HTTP session query comes before the TCP AUTH, so the
		// two responses are awaited in that order.
		h.savedLogin("alice01", "secret1").startApplication();

		assertTrue(await(SessionInfoResponse.class).isSuccess());
		AuthResponse auth = await(AuthResponse.class);
		assertTrue(auth.isSuccess());
		// Being in the server's online map shows that the server completed the login, not only the
		// app.
		assertTrue(online("alice01"));
	}

	@Test
	public void wrongPasswordStopsAtTheSuperqueryWithTheAuthCode() throws Exception {
		h.savedLogin("alice01", "wrong99").startApplication();

		SessionInfoResponse session = await(SessionInfoResponse.class);
		assertFalse(session.isSuccess());
		assertEquals(ServerErrorCode.AUTH_ERROR, session.getCode());
		// no im_service: ConnectionHandler reports that it had nowhere to connect
		NetworkErrorMessage error = await(NetworkErrorMessage.class);
		// The AuthPacket that was waiting to be sent comes back as the error's cause. Sub-code 2
		// is pinned alongside it.
		assertTrue(error.getCause() instanceof AuthPacket);
		assertEquals(2, error.getSubCode());
		assertFalse(online("alice01"));
	}

	@Test
	public void refusedAuthGivesItsReasonAndAnAuthErrorDisconnect() throws Exception {
		// A minimum version above the app's makes the server refuse the app's AUTH with a reason
		// string.
		h.server.minimumVersion = 1000;
		h.savedLogin("alice01", "secret1").startApplication();

		AuthResponse auth = await(AuthResponse.class);
		assertFalse(auth.isSuccess());
		assertEquals("need_upgrade", auth.getReason());
		// isAuthError tells this refusal apart from a plain dropped connection, which the
		// reconnect test expects to report false.
		assertTrue(await(NetworkDisconnectedMessage.class).isAuthError());
		assertFalse(online("alice01"));
	}

	@Test
	public void messagesRelayBetweenTheAppAndAPlainSocketUserQueuedWhileOffline() throws Exception {
		h.server.register("bob0001", "secret2", "13800000002");
		// The second user logs in over a raw socket and sends while the app is not running.
		// Waiting for the ack ensures the server holds the message before the app starts, so it
		// can only arrive by the offline fetch.
		AppHarness.Peer bob = h.peer("bob0001", "secret2");
		bob.send(new MessagePacket("bob0001", "alice01", "while you were away"));
		bob.waitFor(MessageAckS2C.class);
		h.savedLogin("alice01", "secret1").startApplication();

		// fetched by the GET_OFFLINE_MESSAGE that follows AUTH
		MessagePacket queued = await(MessagePacket.class);
		assertEquals("while you were away", queued.getBody());
		// The offline flag marks delivery from the server's queue. The live message further down
		// must have it false.
		assertTrue(queued.isOffline());

		MessagePacket sent = new MessagePacket("alice01", "bob0001", "hello bob");
		// Sent through the app's TCP client. The peer must receive the same id, and the ack on the
		// bus must carry it too, which ties the ack to this message.
		MessageSender.send(sent);
		MessagePacket atBob = bob.waitFor(MessagePacket.class);
		assertEquals("alice01", atBob.getFrom());
		assertEquals("hello bob", atBob.getBody());
		assertEquals(sent.getId(), atBob.getId());
		assertEquals(sent.getId(), await(MessageAckS2C.class).getId());

		// Drops the queued message so that await finds the new live one instead of the older
		// MessagePacket, which would still match.
		synchronized (received) {
			received.clear();
		}
		bob.send(new MessagePacket("bob0001", "alice01", "hi alice"));
		MessagePacket live = await(MessagePacket.class);
		assertEquals("bob0001", live.getFrom());
		assertEquals("hi alice", live.getBody());
		assertFalse(live.isOffline());
	}

	/**
	 * Waits until the user's online entry is non-null and is a different Connection object from
	 * old, compared by reference. Passing null accepts any first connection. Both reads sit in one
	 * locked block so they see the same map state, and the entry is fetched again under the lock
	 * to return it.
	 */
	private Connection awaitNewConnection(final Connection old) {
		h.waitFor("a new connection", () -> {
			synchronized (h.server) {
				return h.server.online.get("alice01") != null && h.server.online.get("alice01") != old;
			}
		});
		synchronized (h.server) {
			return h.server.online.get("alice01");
		}
	}

	@Test
	public void aLostConnectionIsMadeAgainByItself() throws Exception {
		// a silent server: no ping is answered, so no late answer can count for the pings below
		h.server.addPacketHandler(Packet.PING, (connection, body) -> { });
		h.savedLogin("alice01", "secret1").startApplication();
		// Null as old makes this wait for the first connection of the session.
		Connection first = awaitNewConnection(null);
		// a drop in the very millisecond of the login has no duration, and only the heartbeat
		// (60 s) connects again after it
		assertTrue(await(AuthResponse.class).isSuccess());

		// the server drops it
		first.close();
		// The app reconnects and authenticates again with no call from the test. The disconnect it
		// reports is not an auth error.
		Connection second = awaitNewConnection(first);
		assertFalse(await(NetworkDisconnectedMessage.class).isAuthError());

		// a heartbeat ping sent after an unanswered one connects again
		MessageSender.send(new PingPacket(true));
		// Both pings are heartbeats. Neither is answered by the silent handler, so
		// awaitNewConnection(second) needs a third Connection object to appear.
		MessageSender.send(new PingPacket(true));
		awaitNewConnection(second);
	}

	@Test
	public void aLoginElsewhereKicksTheAppOffAndEndsAutoLogin() throws Exception {
		h.savedLogin("alice01", "secret1").startApplication();
		assertTrue(await(AuthResponse.class).isSuccess());

		// Logging the same account in from a raw socket makes the server replace the app's
		// session.
		h.peer("alice01", "secret1");
		assertEquals("replaced", await(KickoffPacket.class).getReason());
		// Auto-login is switched off after the kickoff arrives, so this waits instead of asserting
		// at once. The service-stop flag is checked only after that.
		h.waitFor("auto-login off", () -> !h.app.getConfigurations().isAutoLogin());
		assertTrue(h.app.getConfigurations().isServiceStop());
	}

	@Test
	public void aFailedRequestIsSentAgainToTheServerTheSettingsName() throws Exception {
		// No saved login, so only the HTTP path is exercised.
		h.startApplication();
		final AtomicInteger tries = new AtomicInteger();
		// Replaces the server's check handler. The first call throws, so that request fails, and
		// the second returns a complete success reply. tries counts the calls.
		h.server.addHttpMethod("check", call -> {
			if (tries.incrementAndGet() == 1) {
				throw new IllegalStateException("first try fails");
			}
			return ChatServer.fields("result", "success", "username", call.string("username"), "status", "true");
		});

		HttpRequestSender.send(new CheckUserRequest(null, null, "alice01"));
		UserStatusResponse status = await(UserStatusResponse.class);
		assertTrue(status.isSuccess());
		assertTrue(status.isEnabled());
		// Exactly two calls: the failure and one resend, no more.
		assertEquals(2, tries.get());
	}

	@Test
	public void aReplyThatBreaksOffIsNoSuccess() throws Exception {
		h.startApplication();
		// success, but without the status that the reply must carry
		h.server.addHttpMethod("check", call -> ChatServer.fields("result", "success", "username", call.string("username")));

		HttpRequestSender.send(new CheckUserRequest(null, null, "alice01"));
		UserStatusResponse status = await(UserStatusResponse.class);
		assertFalse(status.isSuccess());
		// A success reply that lacks the status field is reported as JSON_ERROR, not as a success
		// with some default status.
		assertEquals(ServerErrorCode.JSON_ERROR, status.getCode());
	}

	/**
	 * Builds one frame: two fixed header bytes, the body length as a 4-byte int in ByteBuffer's
	 * default big-endian order, then the UTF-8 JSON. The header is therefore 6 bytes and a frame
	 * is json.length + 6 bytes. The JSON is built by joining strings, so id and body must hold no
	 * quotes or backslashes.
	 */
	private static byte[] frame(String id, String body) {
		byte[] json = ("{\"from\":\"bob0001\",\"to\":\"alice01\",\"id\":\"" + id + "\",\"type\":\"text\",\"body\":\""
				+ body + "\",\"url\":\"\",\"utc\":\"2014-05-01T10:00:00\"}").getBytes(StandardCharsets.UTF_8);
		return ByteBuffer.allocate(json.length + 6).put((byte) 0).put((byte) 0x20).putInt(json.length).put(json).array();
	}

	private static void write(OutputStream out, byte[] bytes, int from, int to) throws Exception {
		// to is exclusive, so write(out, bytes, 0, 3) sends exactly three bytes.
		out.write(bytes, from, to - from);
		out.flush();
		// lets the reader take this piece in a read of its own
		Thread.sleep(150);
	}

	@Test
	public void receiveThreadKeepsSplitFramesAndParsesJoinedOnes() throws Exception {
		// A sender is built by reflection and its socket is set by hand, so only the ReceiveThread
		// reads from it, with no app connect or AUTH involved.
		Constructor<MessageSender> make = MessageSender.class.getDeclaredConstructor();
		make.setAccessible(true);
		MessageSender sender = make.newInstance();
		// Port 0 takes any free port, backlog 1 is enough for the single client, and
		// try-with-resources closes the listener.
		try (ServerSocket listen = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			sender.socket = new Socket(InetAddress.getLoopbackAddress(), listen.getLocalPort());
			Socket server = listen.accept();
			// Started after accept, so the socket the thread reads is already connected.
			new ReceiveThread(sender, new AuthPacket("alice01", ChatServer.md5Hex("secret1"), 1)).start();

			byte[] first = frame("m1", "früh ✓ one");
			byte[] second = frame("m2", "two");
			byte[] third = frame("m3", "three");
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			all.write(first);
			all.write(second);
			all.write(third);
			byte[] bytes = all.toByteArray();
			// Decoding as ISO-8859-1 maps each byte to one char, so indexOf on the lead byte of
			// the two-byte character gives its byte offset. Adding 1 puts the cut between the
			// character's two bytes.
			int inUmlaut = new String(first, StandardCharsets.ISO_8859_1).indexOf('\u00c3') + 1;
			OutputStream out = server.getOutputStream();
			// half a header, then a body cut inside a two-byte character, then the end of the
			// first frame joined with the whole second and the head of the third
			write(out, bytes, 0, 3);
			write(out, bytes, 3, inUmlaut);
			write(out, bytes, inUmlaut, first.length + second.length + 8);
			write(out, bytes, first.length + second.length + 8, bytes.length);

			// Waits for at least three, then asserts exactly three in send order. A frame parsed
			// twice or out of order fails here.
			h.waitFor("three messages", () -> {
				synchronized (received) {
					return received.size() >= 3;
				}
			});
			synchronized (received) {
				assertEquals(3, received.size());
				assertEquals("früh ✓ one", ((MessagePacket) received.get(0)).getBody());
				assertEquals("two", ((MessagePacket) received.get(1)).getBody());
				assertEquals("three", ((MessagePacket) received.get(2)).getBody());
			}
			// Closing the server end ends the stream, which is reported as an ordinary disconnect,
			// not an auth error.
			server.close();
			assertFalse(await(NetworkDisconnectedMessage.class).isAuthError());
		}
	}

	@Test
	public void receiveThreadDisconnectsOnAFrameLongerThanItsBuffer() throws Exception {
		Constructor<MessageSender> make = MessageSender.class.getDeclaredConstructor();
		make.setAccessible(true);
		MessageSender sender = make.newInstance();
		try (ServerSocket listen = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			sender.socket = new Socket(InetAddress.getLoopbackAddress(), listen.getLocalPort());
			Socket server = listen.accept();
			new ReceiveThread(sender, new AuthPacket("alice01", ChatServer.md5Hex("secret1"), 1)).start();

			// the head of a 60000-byte frame fills the reader's 50000-byte buffer
			OutputStream out = server.getOutputStream();
			// The whole 50000-byte array goes out: a 6-byte header announcing 60000 body bytes,
			// followed by zeros. The frame cannot fit in the reader's buffer, and 10006 of its
			// bytes never come. The thread must report a disconnect rather than wait for them.
			out.write(ByteBuffer.allocate(50000).put((byte) 0).put((byte) 0x20).putInt(60000).array());
			out.flush();
			assertFalse(await(NetworkDisconnectedMessage.class).isAuthError());
			server.close();
		}
	}
}
