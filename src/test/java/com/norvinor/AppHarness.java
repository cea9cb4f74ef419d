/*
 * Gives tests one object that owns the stub chat server, the app under test, its services and
 * extra socket users, and resets all of it in close(). The order of calls is fixed: construct, add
 * preferences, then startApplication, launch or start; preferences added afterwards are never
 * written. Every idle also serves pending service requests, so idle and waitFor are all a test
 * needs to let the app progress. Each Peer reads frames on its own thread into a queue that its
 * waitFor takes from.
 */
package com.norvinor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chat.fragments.CountryCodeListFragment;
import com.chat.fragments.LoginFragment;
import com.chat.fragments.MainTabFragment;
import com.chat.fragments.WallpaperFragment;
import com.norvinor.activities.MainActivity;
import com.norvinor.d.tcp.AuthPacket;
import com.norvinor.d.tcp.AuthResponse;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.net.MessageSender;
import com.norvinor.protocol.SocketMessage;
import com.norvinor.social.ClipboardItem;
import com.norvinor.social.ConversationCursor;
import com.norvinor.social.Friend;
import com.norvinor.social.Group;
import com.norvinor.social.MessageCursor;
import com.norvinor.stub.ChatServer;
import com.norvinor.widget.GroupPhotoCreator;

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

import org.acra.ACRA;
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
	/**
	 * Thirty seconds of real time: the default limit for waitFor, and the margin pause adds on top
	 * of its own length.
	 */
	public static final long BOUND_MS = 30000;

	/**
	 * Started in the constructor and stopped only in close().
	 */
	public final ChatServer server = new ChatServer();
	public MainApplication app;
	public ActivityController<MainActivity> controller;
	public MainActivity activity;

	/** ACRA.init (MainApplication.onCreate) chains its handler onto this one; close() puts it back. */
	private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	/**
	 * Insertion order is kept, so the file lists preferences in the order set; a second put under
	 * the same key replaces the first value.
	 */
	private final Map<String, Object> preferences = new LinkedHashMap<String, Object>();
	private final List<Peer> peers = new ArrayList<Peer>();
	/**
	 * Keyed by service class name: at most one controller per class, created on its first start
	 * request and removed on a stop.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<String, ServiceController<? extends Service>>();
	/**
	 * Incremented before each startCommand, so start ids run 1, 2, 3 across all services.
	 */
	private int startId = 0;

	public AppHarness() throws IOException {
		// Every server entry the app reads is pointed at the stub server's one HTTP host, once as
		// a one-element JSON-style array and once as a plain string.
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
		// Must come before getApplication, since the preferences have to be saved before
		// MainApplication is created.
		writePreferences();
		// Android's own handler, which ACRA (MainApplication.onCreate) hands each crash on to, ends
		// the app; here it prints the crash. Without one ACRA's handler fails on its own null handler
		// and reports that again, without end.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			System.err.println("Uncaught exception in " + thread.getName());
			e.printStackTrace();
		});
		// With lazyApplication on, this call is what creates MainApplication and runs its
		// onCreate.
		app = (MainApplication) RuntimeEnvironment.getApplication();
		// Serves any services onCreate asked to start.
		runServices();
		return app;
	}

	/** Creates MainApplication if not yet, launches MainActivity (setup(): created, started, resumed) and returns at once. */
	public MainActivity launch() throws IOException {
		// launch works without a prior startApplication; the preferences are then written here.
		if (app == null) {
			startApplication();
		}
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, MainActivity.class.getName());
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		activity = controller.get();
		// Serves services the activity started during setup.
		runServices();
		return activity;
	}

	/** launch(), then waits until a fragment fills R.id.content. */
	public MainActivity start() throws IOException {
		launch();
		// setup returns before the app has chosen its first screen, so start waits for any
		// fragment at all.
		waitFor("first screen", () -> content() != null);
		return activity;
	}

	private void writePreferences() throws IOException {
		// The default shared preference file sits under shared_prefs in the app's data directory;
		// writing it there means the app finds these values already saved.
		File dir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.norvinor-dataDir").resolve("shared_prefs").toFile();
		dir.mkdirs();
		StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n");
		for (Map.Entry<String, Object> entry : preferences.entrySet()) {
			Object value = entry.getValue();
			String name = entry.getKey();
			if (value instanceof String) {
				xml.append("<string name=\"").append(name).append("\">").append(escape((String) value)).append("</string>\n");
			} else {
				// Any value that is not a String, Boolean or Integer is written with type long.
				String type = value instanceof Boolean ? "boolean" : value instanceof Integer ? "int" : "long";
				xml.append('<').append(type).append(" name=\"").append(name).append("\" value=\"").append(value).append("\" />\n");
			}
		}
		xml.append("</map>\n");
		Files.write(new File(dir, "com.norvinor_preferences.xml").toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String text) {
		// & is replaced first so the ampersands the later replacements add are not escaped twice.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	/** Runs what is due on the main looper, moving the clock on by the given milliseconds. */
	public void idle(long millis) {
		// Advances the paused looper's clock by millis, running every task due within it, then
		// serves service requests those tasks made.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		runServices();
	}

	public void idle() {
		// Runs only tasks already due, without moving the clock.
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
		// At most ten requests are served per call; any left over wait for the next idle.
		for (int round = 0; round < 10; round++) {
			Intent started = shadow.getNextStartedService();
			// A start request is always served before any stop, so each round takes only one of
			// the two.
			Intent stopped = started == null ? shadow.getNextStoppedService() : null;
			if (started == null && stopped == null) {
				return;
			}
			if (started != null) {
				String name = started.getComponent().getClassName();
				ServiceController<? extends Service> service = services.get(name);
				if (service == null) {
					// Created once and kept; later start requests for the class reuse the same
					// instance with a new start id.
					service = Robolectric.buildService(serviceClass(name), started).create();
					services.put(name, service);
				}
				service.withIntent(started).startCommand(0, ++startId);
			} else {
				// A stop for a service never started is ignored.
				ServiceController<? extends Service> service = services.remove(stopped.getComponent().getClassName());
				if (service != null) {
					service.destroy();
				}
			}
			// Runs what the start or stop posted before the next request is taken.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Service> serviceClass(String name) {
		try {
			return (Class<? extends Service>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			// A started class name that cannot be loaded fails the test.
			throw new AssertionError(e);
		}
	}

	/** The running service of this class, or null. */
	public <T extends Service> T service(Class<T> type) {
		ServiceController<? extends Service> service = services.get(type.getName());
		// null until a start request for the class has been served, and again after its stop.
		return service == null ? null : type.cast(service.get());
	}

	/**
	 * Sleeps and idles in short steps until the condition holds, moving the app's clock on by the
	 * real time that passed; fails after bound milliseconds.
	 */
	public void waitFor(String what, long bound, BooleanSupplier condition) {
		// Real time is tracked so the app's clock moves on by just what passed while sleeping.
		long last = System.currentTimeMillis();
		long end = last + bound;
		// Runs pending work once first, so a condition met by it returns without sleeping.
		idle();
		while (!condition.getAsBoolean()) {
			// The timeout message names the shown fragment, telling which screen the app was on.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + " (screen: " + describe(content()) + ")");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			long now = System.currentTimeMillis();
			// A sleep that took 23 ms moves the looper clock on by 23 ms, so the app's delayed
			// tasks fall due in step with real time.
			idle(now - last);
			last = now;
		}
	}

	/** Lets the app run for about this long (as a user taking a moment between two actions). */
	public void pause(long millis) {
		long end = System.currentTimeMillis() + millis;
		// The bound exceeds the pause by BOUND_MS, so the wait cannot time out before the end
		// time.
		waitFor("pause", millis + BOUND_MS, () -> System.currentTimeMillis() >= end);
	}

	public void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, BOUND_MS, condition);
	}

	/** The fragment shown in R.id.content, or null. */
	public Fragment content() {
		// null before launch().
		if (activity == null) {
			return null;
		}
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	@SuppressWarnings("unchecked")
	public <T extends Fragment> T content(Class<T> type) {
		// Waits for both the right type and a created view, then returns the fragment found.
		waitFor(type.getSimpleName(), () -> type.isInstance(content()) && content().getView() != null);
		return (T) content();
	}

	private static String describe(Fragment fragment) {
		return fragment == null ? "none" : fragment.getClass().getSimpleName();
	}

	/** The view of the shown fragment, or of the activity when none, with this id. */
	public View view(int id) {
		// The shown fragment's view is searched first, so an id present there and elsewhere in the
		// window is taken from the fragment.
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
		// performClick returns false when no listener ran; check boxes and radio buttons toggle
		// without one, so they are let through.
		if (!view.performClick() && !(view instanceof CompoundButton)) {
			throw new AssertionError("no click listener on " + activity.getResources().getResourceEntryName(id));
		}
		idle();
	}

	/** Logs in through the login screen and waits for the tabs. */
	public MainTabFragment login(String username, String password) {
		// Fails unless the login screen is shown first.
		content(LoginFragment.class);
		type(R.id.login_edittext, username);
		type(R.id.passEditText, password);
		click(R.id.signin_button);
		// Fails after BOUND_MS when the tabs never appear, as after a refused login.
		return content(MainTabFragment.class);
	}

	/** Lays the activity's screen out at 320 x 480 and draws it. */
	public static Bitmap draw(Activity activity) {
		// Idling first lets pending view updates land before the measure.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 320, 480);
		Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Draws the window into a PNG file. Needs @GraphicsMode(NATIVE) on the test class. */
	public File screenshot(File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		// Uses the size the window was last laid out at, so the activity must already have a
		// non-zero layout.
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
		// Peers go first, while the server is still running.
		for (Peer peer : peers) {
			peer.close();
		}
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		if (app != null) {
			// After the app's shutdown, runServices serves the stop requests it made; services
			// still running after that are destroyed directly.
			app.shutdown();
			runServices();
			for (ServiceController<? extends Service> service : services.values()) {
				service.destroy();
			}
			services.clear();
			app.onTerminate();
		}
		MessageSender.reset();
		ServerMessageBus.getInstance().cancelDispatch();
		// Cleared under the bus's own lock.
		synchronized (ServerMessageBus.getInstance()) {
			ServerMessageBus.getInstance().pendingMessages.clear();
		}
		server.stop();
		Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		// ACRA's static fields are cleared by reflection so the next test's MainApplication sets
		// ACRA up from the start again.
		for (String name : new String[] {"mApplication", "mReportsCrashes", "errorReporterSingleton", "mPrefListener", "configProxy"}) {
			setStatic(ACRA.class, name, null);
		}
		// what the app keeps for the life of its process, which a device would keep too
		MessageSender.networkAvailable = true;
		HttpRequestSender.enabled = true;
		// These statics outlive a test within one JVM, so each is reset to its starting value or
		// emptied.
		setStatic(HttpRequestSender.class, "locked", false);
		clearStatic(HttpRequestSender.class, "pending");
		clearStatic(Friend.class, "friends");
		clearStatic(Group.class, "groups");
		clearStatic(ConversationCursor.class, "conversationIds");
		clearStatic(MessageCursor.class, "idMap");
		clearStatic(GroupPhotoCreator.class, "groupCache");
		clearStatic(GroupPhotoCreator.class, "drawableCache");
		setStatic(ClipboardItem.class, "current", null);
		setStatic(CountryCodeListFragment.class, "selectedPosition", -1);
		setStatic(WallpaperFragment.class, "selectedIndex", 0);
	}

	private static void setStatic(Class<?> type, String name, Object value) {
		try {
			// getDeclaredField finds only fields the class itself declares; a renamed or absent
			// field fails the test with AssertionError.
			java.lang.reflect.Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void clearStatic(Class<?> type, String name) {
		try {
			java.lang.reflect.Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			Object value = field.get(null);
			// Works for a Map or any Collection; a field holding anything else fails with
			// ClassCastException.
			if (value instanceof Map) {
				((Map<?, ?>) value).clear();
			} else {
				((java.util.Collection<?>) value).clear();
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs a second user in on a plain socket to the server's TCP port. */
	public Peer peer(String username, String password) throws IOException {
		// Added to peers before logging in, so close() shuts its socket even when the login fails.
		Peer peer = new Peer(username);
		peers.add(peer);
		// The password is sent as the hex digest ChatServer.md5Hex computes.
		peer.send(new AuthPacket(username, ChatServer.md5Hex(password), 1));
		AuthResponse reply = peer.waitFor(AuthResponse.class);
		// A refused login fails the test with the server's reason.
		if (!reply.isSuccess()) {
			throw new AssertionError(username + " could not log in: " + reply.getReason());
		}
		return peer;
	}

	/** A chat user on a plain socket speaking the protocol with the app's own packet classes. */
	public class Peer implements Runnable {
		public final String username;
		/**
		 * Filled by the reader thread and emptied by waitFor; both hold its lock.
		 */
		public final List<SocketMessage> received = new ArrayList<SocketMessage>();
		private final Socket socket;
		private final OutputStream out;

		Peer(String username) throws IOException {
			this.username = username;
			// Connects on loopback to the stub server's TCP port; the reader starts at once so no
			// reply is lost.
			socket = new Socket(InetAddress.getLoopbackAddress(), server.getTcpPort());
			out = socket.getOutputStream();
			Thread reader = new Thread(this, "peer-" + username);
			// Daemon, so a reader blocked on an open socket never keeps the JVM alive.
			reader.setDaemon(true);
			reader.start();
		}

		public void send(SocketMessage packet) throws IOException {
			// Locked on the stream so packets sent from several threads are not interleaved.
			synchronized (out) {
				out.write(packet.toBytes());
				out.flush();
			}
		}

		/** Waits (idling the app) for the first received packet of this class not yet taken. */
		public <T extends SocketMessage> T waitFor(Class<T> type) {
			// The lambda cannot assign a local, so the match is passed out through this array.
			Object[] found = new Object[1];
			AppHarness.this.waitFor(username + " receiving " + type.getSimpleName(), () -> {
				synchronized (received) {
					for (SocketMessage message : received) {
						if (type.isInstance(message)) {
							found[0] = message;
							// Returning right after the remove keeps the iteration valid; each
							// packet is taken by exactly one waitFor.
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
					// Bytes 2 to 5 of the 6-byte header hold the body length, most significant
					// first: 0, 0, 1, 4 give 260, so the whole frame is 266 bytes.
					int length = ((header[2] & 0xff) << 24) | ((header[3] & 0xff) << 16) | ((header[4] & 0xff) << 8) | (header[5] & 0xff);
					byte[] frame = new byte[length + 6];
					System.arraycopy(header, 0, frame, 0, 6);
					// readFully blocks until the whole body has arrived, so a frame split across
					// TCP reads is still parsed whole.
					in.readFully(frame, 6, length);
					SocketMessage message = SocketMessage.parse(frame, frame.length);
					// Frames that parse returns null for are dropped.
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
				// Closing the socket makes the reader's blocked read throw, which ends its thread.
				socket.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}
}
