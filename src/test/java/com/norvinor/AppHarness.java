package com.norvinor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chat.fragments.LoginFragment;
import com.chat.fragments.MainTabFragment;
import com.norvinor.activities.MainActivity;
import com.norvinor.d.tcp.AuthPacket;
import com.norvinor.d.tcp.AuthResponse;
import com.norvinor.net.MessageSender;
import com.norvinor.protocol.SocketMessage;
import com.norvinor.stub.ChatServer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Runs the app against the stub chat server under Robolectric, as a device would: the server's
 * settings (and saved credentials, when asked) are in the app's preference file before
 * MainApplication is created, then MainActivity is launched. robolectric.properties sets
 * lazyApplication=ON, so the Application is only created by {@link #start()}. The main looper is
 * paused: every wait idles it and moves the clock on in step with real time, so the app's own
 * delays (splash, message batching) pass while its network threads run for real.
 */
public class AppHarness {
	public static final long BOUND_MS = 20000;

	public final ChatServer server = new ChatServer();
	public MainApplication app;
	public ActivityController<MainActivity> controller;
	public MainActivity activity;

	private final Map<String, Object> preferences = new LinkedHashMap<String, Object>();
	private final List<Peer> peers = new ArrayList<Peer>();
	private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<String, ServiceController<? extends Service>>();
	private int startId = 0;

	public AppHarness() throws IOException {
		server.start(0, 0);
		String hosts = "[\"" + server.getHttpHost() + "\"]";
		for (String path : new String[] {"glxfiles", "glxapis", "glxaddresslists", "glxupgrades", "glxfaqs",
				"glxdispatchs", "glxlbss", "glxuploadlogs"}) {
			preferences.put("serverlist_" + path, hosts);
			preferences.put("server_" + path, server.getHttpHost());
		}
	}

	/** A String, Boolean, Integer or Long preference the app finds saved when it starts. */
	public AppHarness preference(String key, Object value) {
		preferences.put(key, value);
		return this;
	}

	/** Credentials saved by an earlier successful login, so the app logs in by itself. */
	public AppHarness savedLogin(String username, String password) {
		return preference("login", username).preference("password", password)
				.preference("autologin", true).preference("servicestop", false);
	}

	/** Writes the preference file and creates MainApplication (its onCreate runs), no activity. */
	public MainApplication startApplication() throws IOException {
		writePreferences();
		app = (MainApplication) RuntimeEnvironment.getApplication();
		runServices();
		return app;
	}

	/** Creates MainApplication, launches MainActivity and waits until a fragment fills R.id.content. */
	public MainActivity start() throws IOException {
		if (app == null) {
			startApplication();
		}
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, MainActivity.class.getName());
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		activity = controller.get();
		waitFor("first screen", () -> content() != null);
		return activity;
	}

	private void writePreferences() throws IOException {
		File dir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.norvinor-dataDir").resolve("shared_prefs").toFile();
		dir.mkdirs();
		StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n");
		for (Map.Entry<String, Object> entry : preferences.entrySet()) {
			Object value = entry.getValue();
			String name = entry.getKey();
			if (value instanceof String) {
				xml.append("<string name=\"").append(name).append("\">").append(escape((String) value)).append("</string>\n");
			} else {
				String type = value instanceof Boolean ? "boolean" : value instanceof Integer ? "int" : "long";
				xml.append('<').append(type).append(" name=\"").append(name).append("\" value=\"").append(value).append("\" />\n");
			}
		}
		xml.append("</map>\n");
		Files.write(new File(dir, "com.norvinor_preferences.xml").toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	/** Runs what is due on the main looper, moving the clock on by the given milliseconds. */
	public void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		runServices();
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		runServices();
	}

	/**
	 * Robolectric only records startService and stopService; this creates, starts and destroys the
	 * app's services as Android would, starts first, until no request is left.
	 */
	private void runServices() {
		if (app == null) {
			return;
		}
		ShadowApplication shadow = shadowOf(app);
		for (int round = 0; round < 10; round++) {
			Intent started = shadow.getNextStartedService();
			Intent stopped = started == null ? shadow.getNextStoppedService() : null;
			if (started == null && stopped == null) {
				return;
			}
			if (started != null) {
				String name = started.getComponent().getClassName();
				ServiceController<? extends Service> service = services.get(name);
				if (service == null) {
					service = Robolectric.buildService(serviceClass(name), started).create();
					services.put(name, service);
				}
				service.withIntent(started).startCommand(0, ++startId);
			} else {
				ServiceController<? extends Service> service = services.remove(stopped.getComponent().getClassName());
				if (service != null) {
					service.destroy();
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Service> serviceClass(String name) {
		try {
			return (Class<? extends Service>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The running service of this class, or null. */
	public <T extends Service> T service(Class<T> type) {
		ServiceController<? extends Service> service = services.get(type.getName());
		return service == null ? null : type.cast(service.get());
	}

	/** Sleeps and idles in short steps until the condition holds; fails after bound milliseconds. */
	public void waitFor(String what, long bound, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + bound;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + " (screen: " + describe(content()) + ")");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle(20);
		}
	}

	public void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, BOUND_MS, condition);
	}

	/** The fragment shown in R.id.content, or null. */
	public Fragment content() {
		if (activity == null) {
			return null;
		}
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	@SuppressWarnings("unchecked")
	public <T extends Fragment> T content(Class<T> type) {
		waitFor(type.getSimpleName(), () -> type.isInstance(content()) && content().getView() != null);
		return (T) content();
	}

	private static String describe(Fragment fragment) {
		return fragment == null ? "none" : fragment.getClass().getSimpleName();
	}

	/** The view of the shown fragment, or of the activity when none, with this id. */
	public View view(int id) {
		View root = content() != null && content().getView() != null ? content().getView()
				: activity.getWindow().getDecorView();
		View view = root.findViewById(id);
		if (view == null) {
			throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " in " + describe(content()));
		}
		return view;
	}

	public void type(int id, String text) {
		((TextView) view(id)).setText(text);
		idle();
	}

	/** performClick on the view (fails if nothing listens, unless it is a check box or radio button), then idle(). */
	public void click(int id) {
		View view = view(id);
		if (!view.performClick() && !(view instanceof CompoundButton)) {
			throw new AssertionError("no click listener on " + activity.getResources().getResourceEntryName(id));
		}
		idle();
	}

	/** Logs in through the login screen and waits for the tabs. */
	public MainTabFragment login(String username, String password) {
		content(LoginFragment.class);
		type(R.id.login_edittext, username);
		type(R.id.passEditText, password);
		click(R.id.signin_button);
		return content(MainTabFragment.class);
	}

	/** Draws the window into a PNG file. Needs @GraphicsMode(NATIVE) on the test class. */
	public File screenshot(File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Ends the activity, logs the app out, closes the peers and stops the server. */
	public void close() {
		for (Peer peer : peers) {
			peer.close();
		}
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		if (app != null) {
			app.shutdown();
			runServices();
			for (ServiceController<? extends Service> service : services.values()) {
				service.destroy();
			}
			services.clear();
			app.onTerminate();
		}
		MessageSender.reset2();
		ServerMessageBus.getInstance().cancelDispatch();
		synchronized (ServerMessageBus.getInstance()) {
			ServerMessageBus.getInstance().pendingMessages.clear();
		}
		server.stop();
	}

	/** Logs a second user in on a plain socket to the server's TCP port. */
	public Peer peer(String username, String password) throws IOException {
		Peer peer = new Peer(username);
		peers.add(peer);
		peer.send(new AuthPacket(username, ChatServer.md5Hex(password), 1));
		AuthResponse reply = peer.waitFor(AuthResponse.class);
		if (!reply.isSuccess()) {
			throw new AssertionError(username + " could not log in: " + reply.getReason());
		}
		return peer;
	}

	/** A chat user on a plain socket speaking the protocol with the app's own packet classes. */
	public class Peer implements Runnable {
		public final String username;
		public final List<SocketMessage> received = new ArrayList<SocketMessage>();
		private final Socket socket;
		private final OutputStream out;

		Peer(String username) throws IOException {
			this.username = username;
			socket = new Socket(InetAddress.getLoopbackAddress(), server.getTcpPort());
			out = socket.getOutputStream();
			Thread reader = new Thread(this, "peer-" + username);
			reader.setDaemon(true);
			reader.start();
		}

		public void send(SocketMessage packet) throws IOException {
			synchronized (out) {
				out.write(packet.toBytes());
				out.flush();
			}
		}

		/** Waits (idling the app) for the first received packet of this class not yet taken. */
		public <T extends SocketMessage> T waitFor(Class<T> type) {
			Object[] found = new Object[1];
			AppHarness.this.waitFor(username + " receiving " + type.getSimpleName(), () -> {
				synchronized (received) {
					for (SocketMessage message : received) {
						if (type.isInstance(message)) {
							found[0] = message;
							received.remove(message);
							return true;
						}
					}
					return false;
				}
			});
			return type.cast(found[0]);
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] header = new byte[6];
				while (true) {
					in.readFully(header);
					int length = ((header[2] & 0xff) << 24) | ((header[3] & 0xff) << 16) | ((header[4] & 0xff) << 8) | (header[5] & 0xff);
					byte[] frame = new byte[length + 6];
					System.arraycopy(header, 0, frame, 0, 6);
					in.readFully(frame, 6, length);
					SocketMessage message = SocketMessage.parse(frame, frame.length);
					if (message != null) {
						synchronized (received) {
							received.add(message);
						}
					}
				}
			} catch (IOException e) {
				// closed
			}
		}

		public void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}
}
