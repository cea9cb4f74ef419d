/*
 * Hosts the main screen. On creation it picks one of three paths: auto-login into the tab
 * fragment, a three-second splash image, or the login fragment. It then records network
 * connectivity on the application object and builds a menu dialog anchored to the bottom of the
 * screen. login() stores the credentials, starts MainService and sends an AuthPacket. Replies
 * arrive through ServerMessageBus, whose listeners are added in onResume and removed in onPause,
 * so only a resumed activity handles them. Fragments come from a cache keyed by class. A reset to
 * the login screen that is requested while the activity is paused waits until onPostResume.
 */
package com.norvinor.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.norvinor.MainApplication;
import com.norvinor.MainService;
import com.norvinor.R;
import com.norvinor.ServerMessageBus;
import com.norvinor.database.MediaType;
import com.chat.fragments.ActivityListener;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.net.MessageSender;
import com.norvinor.net.ServerManager;
import com.norvinor.protocol.NetworkErrorMessage;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.d.tcp.AuthPacket;
import com.norvinor.d.tcp.AuthResponse;
import com.norvinor.d.tcp.KickoffPacket;
import com.norvinor.d.response.SessionInfoResponse;
import com.norvinor.d.response.VersionResponse;
import com.norvinor.d.request.UploadLogRequest;
import com.norvinor.social.Friend;
import com.norvinor.social.Group;
import com.norvinor.util.CommonUtils;
import com.norvinor.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends BaseActivity {

    ImageView splashImage;
    private View menuView;
    private GridView gridView;
    /**
     * Controls Back handling in onKeyDown: while this is true, Back sends the user to the home
     * screen.
     */
    private boolean tabsShown = false;
    /**
     * One instance is kept so that removeListener in onPause matches exactly the object that was
     * registered in onResume.
     */
    private final LoginResultHandler eventListener = new LoginResultHandler(this);
    int latestVersion = -1;
    DownloadThread downloadThread = null;
    /**
     * After the splash is shown, onCreate posts message 0 to this handler with a 3000 ms delay.
     */
    final Handler handler = new MainHandler(this);
    private Dialog menuDialog = null;
    /**
     * Set by requestResetToLogin while the activity is not resumed; onPostResume consumes it and
     * clears it.
     */
    private boolean resetPending = false;
    /**
     * Becomes true only after an AuthPacket has been sent, and logout sets it back to false.
     */
    boolean loginActive = false;
    /**
     * Holds the showCancel argument of the most recent login call; onPause reads it together with
     * loginActive.
     */
    boolean rememberLogin = false;
    NotificationManager notificationManager;
    /**
     * Passed to the cancelable progress dialog that login shows when showCancel is true.
     */
    private final DialogInterface.OnCancelListener cancelListener = new MainCancelListener(this);

    public void setTabsShown(boolean tabsShown) {
        this.tabsShown = tabsShown;
    }

    public boolean isTabsShown() {
        return tabsShown;
    }

    /**
     * Looks up cls in the inherited fragmentCache and instantiates it with arg only on a miss, so
     * arg is ignored once an instance is cached. When bind is true and the fragment implements
     * ActivityListener, onAttachActivity(this) runs on every call, for a cached fragment as well
     * as a new one. A newly created fragment is stored before it is returned, so every later call
     * for the same class gets that same instance.
     */
    public Fragment getOrCreateFragment(final Class<? extends Fragment> cls, final Bundle arg, final boolean bind) {
        Fragment fg = fragmentCache.get(cls);
        if (fg != null) {
            if (bind) {
                if (fg instanceof ActivityListener) {
                    ((ActivityListener) fg).onAttachActivity(this);
                }
            }
        } else {
            fg = Fragment.instantiate(this, cls.getName(), arg);
            if (fg != null) {
                if (bind) {
                    if (fg instanceof ActivityListener) {
                        ((ActivityListener) fg).onAttachActivity(this);
                    }
                }
                fragmentCache.put(cls, fg);
            } else {
                throw new RuntimeException("cannot get a instance in getTabFragment()");
            }
        }
        return fg;
    }

    /**
     * Opens the temp file named new.apk with the package-archive MIME type so the system installer
     * can handle it; when no such file is found, nothing happens.
     */
    final void openDownloadedApk() {
        File downloadedFile = MediaType.findTempFile(this, "new.apk");
        if (downloadedFile != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + downloadedFile.toString()), "application/vnd.android.package-archive");
            try {
                startActivity(intent);
            } catch (Exception ex) {
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An ACTION_MAIN intent, such as a relaunch from the launcher, is only logged and the
        // current intent is kept. Any other intent replaces the current one, so that onPostResume
        // can read its "msg" extra.
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            Logger.info("MainActivity", "onNewIntent() Intent.ACTION_MAIN");
        } else {
            Logger.info("MainActivity", "onNewIntent() msg=" + intent.getStringExtra("msg"));
            setIntent(intent);
            closeOptionsMenu();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Logger.info("MainActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        notificationManager = (NotificationManager) super.getSystemService(Context.NOTIFICATION_SERVICE);
        splashImage = (ImageView) findViewById(R.id.main_splash);
        // Auto-login needs the flag plus a non-empty stored username and password. The tab
        // fragment is shown right away, but login is started only when the app has no valid
        // session.
        if (getConfigurations().isAutoLogin() && !TextUtils.isEmpty(getConfigurations().getUsername())
                && !TextUtils.isEmpty(getConfigurations().getPassword())) {
            if (!app.isSessionValid()) {
                Logger.debug("MainActivity", "auto login");
                login(getConfigurations().getUsername(), getConfigurations().getPassword(), false);
            }
            Logger.debug("MainActivity", "add MainTabFragment");
            getMainTabFragment().init();
            putFragment(getMainTabFragment());
        } else {
            // The first launch without auto-login shows the splash and marks the app stopped;
            // later launches skip the splash and show the login fragment. Both paths call logout
            // first.
            if (!app.isStopped()) {
                logout();
                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mindle);
                final BitmapDrawable bmpDraw = new BitmapDrawable(this.getResources(), bitmap);
                splashImage.setImageDrawable(bmpDraw);
                splashImage.setVisibility(View.VISIBLE);
                app.markStopped();
                handler.sendMessageDelayed(handler.obtainMessage(0), 3000);
            } else {
                logout();
                Logger.debug("MainActivity", "relogin, add LoginFragment");
                putFragment(getLoginFragment());

            }
        }
        // The result (connected when either the mobile or the wifi network reports connected) is
        // stored on MainApplication through setConnected.
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // devices without a mobile or wifi radio report no info for it
        if (!((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected()))) {
            Logger.info("MainActivity", "network disconnected");
            MainApplication appContext = (MainApplication) getApplicationContext();
            appContext.setConnected(false);
        } else {
            Logger.info("MainActivity", "network connected");
            MainApplication appContext = (MainApplication) getApplicationContext();
            appContext.setConnected(true);
        }
        // menu part
        menuView = View.inflate(this, R.layout.menu, null);

        // The menu dialog is built once per onCreate; onMenuOpened shows it and onPause dismisses
        // it.
        menuDialog = new Dialog(this, R.style.MenuDialogStyle);
        menuDialog.setContentView(menuView);
        menuDialog.setOnKeyListener(new MainKeyListener(this));

        Window dialogWindow = menuDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.MenuDialogAnimation);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // icons and names are parallel arrays that buildMenuAdapter indexes with the same i, so
        // they must keep the same length; for now they hold one settings entry.
        int[] icons = {R.drawable.menu_item_settings};
        String[] names = {getText(R.string.menu_settings).toString()};

        gridView = (GridView) menuView.findViewById(R.id.menu_gridview);

        SimpleAdapter simpleAdapter = buildMenuAdapter(names, icons);
        gridView.setAdapter(simpleAdapter);

        gridView.setOnItemClickListener(new MainItemClickListener(this));
    }

    /**
     * Builds one map per entry, putting the image under "itemImage" and the name under "itemText";
     * SimpleAdapter binds those keys to menu_item_image and menu_item_name. If iImg is shorter
     * than iName, the loop throws ArrayIndexOutOfBoundsException.
     */
    private SimpleAdapter buildMenuAdapter(String[] iName, int[] iImg) {
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < iName.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", iImg[i]);
            map.put("itemText", iName[i]);
            data.add(map);
        }
        return new SimpleAdapter(this, data, R.layout.menu_item, new String[]{"itemImage", "itemText"},
                new int[]{R.id.menu_item_image, R.id.menu_item_name});
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        super.onSaveInstanceState(b);
    }

    public void triggerConfigurationChanged() {
        Logger.info("MainActivity", "triggerConfigurationChanged()");
        // Pops one back stack entry.
        popBackStack();
    }

    @Override
    protected void onDestroy() {
        Logger.info("MainActivity", "onDestroy()");
        super.onDestroy();

        // Releases, in order, the media loader, the friend and group loaders, and loader ids 1
        // through 9 inclusive, and then saves the server list to the application.
        getMediaLoader().close();

        Friend.destroyAllLoaders(this);
        Group.destroyAllLoaders(this);
        for (int i = 1; i <= 9; i++) {
            getSupportLoaderManager().destroyLoader(i);
        }
        ServerManager.getInstance().saveServers(this.app);
    }

    @Override
    protected void onPause() {
        Logger.info("MainActivity", "onPause()");
        super.onPause();
        hideProgress();
        // These five removals mirror the five addListener calls in onResume; any message type
        // added there must also be removed here.
        ServerMessageBus.getInstance().removeListener(AuthResponse.class, eventListener);
        ServerMessageBus.getInstance().removeListener(NetworkErrorMessage.class, eventListener);
        ServerMessageBus.getInstance().removeListener(KickoffPacket.class, eventListener);
        ServerMessageBus.getInstance().removeListener(VersionResponse.class, eventListener);
        ServerMessageBus.getInstance().removeListener(SessionInfoResponse.class, eventListener);

        if (menuDialog != null) {
            menuDialog.dismiss();
        }

        // A login started with showCancel=true that has not already been logged out is ended when
        // the activity pauses.
        if (loginActive && rememberLogin) {
            logout();
        }


    }

    public void cancelNotifications() {
        // NotificationManager.cancelAll clears every notification this app has posted; onResume
        // calls it each time.
        notificationManager.cancelAll();
    }

    @Override
    protected void onResume() {
        Logger.info("MainActivity", "onResume()");
        super.onResume();
        cancelNotifications();
        // A stored crash log is sent again on every resume; login sends it as well.
        UploadLogRequest logRequest = app.getConfigurations().getLastCrash();
        if (logRequest != null) {
            HttpRequestSender.send(logRequest);
        }

        ServerMessageBus.getInstance().addListener(AuthResponse.class, eventListener);
        ServerMessageBus.getInstance().addListener(NetworkErrorMessage.class, eventListener);
        ServerMessageBus.getInstance().addListener(KickoffPacket.class, eventListener);
        ServerMessageBus.getInstance().addListener(VersionResponse.class, eventListener);
        ServerMessageBus.getInstance().addListener(SessionInfoResponse.class, eventListener);
        // Brings the UI in line with the current back stack after a resume.
        onBackStackChanged();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // A deferred reset runs here, after the fragments have resumed, so that its fragment
        // transactions commit on a fully restored state.
        if (resetPending) {
            Logger.debug("MainActivity", "onPostResume() doResetToLoginFragment()");
            doResetToLoginFragment();
            resetPending = false;
        } else {
            Intent intent = getIntent();
            // Opens the message list for the "msg" extra only once: setIntent(null) stops the next
            // resume from opening it again, and the null check covers that cleared intent.
            if (intent != null && intent.hasExtra("msg")) {
                Logger.warn("MainActivity", "onPostResume() putMessageListFragment " + intent.getStringExtra("msg"));
                putFragment(getMessageListFragment(intent.getStringExtra("msg")));
                setIntent(null);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // A placeholder item makes the options menu exist, so pressing the menu key reaches
        // onMenuOpened.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The custom dialog is shown instead of the system menu, and returning false stops the
        // system menu from opening.
        menuDialog.show();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the home screen instead of finishing while the tabs are shown or no session
        // user exists. Other keys, and Back on other screens, use the default handling.
        if ((isTabsShown() || getSessionUser() == null) && keyCode == KeyEvent.KEYCODE_BACK) {
            // go to the home screen so the activity stays in the background
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            try {
                startActivity(intent);
            } catch (Exception ex) {
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The reset runs now if the inherited resumed flag is set; otherwise it is deferred through
     * resetPending.
     */
    public void requestResetToLogin() {
        if (!resumed) {
            resetPending = true;
        } else {
            doResetToLoginFragment();
        }
    }

    /**
     * Pops one entry per back stack entry counted after pending transactions have run; for
     * example, with 3 entries it calls popBackStack 3 times and logs popped=3. It then resets the
     * main tab fragment, removes whatever fragment sits in R.id.content, and adds the login
     * fragment tagged with its simple class name. Each step runs executePendingTransactions so
     * that the next lookup sees its result.
     */
    private void doResetToLoginFragment() {
        FragmentManager fm = getSupportFragmentManager();
        fm.executePendingTransactions();
        int count = fm.getBackStackEntryCount();
        int popped = 0;
        for (int i = 0; i < count; ++i) {
            popBackStack();
            popped++;
        }
        getMainTabFragment().reset();
        fm.executePendingTransactions();

        Fragment fg = fm.findFragmentById(R.id.content);
        if (fg != null) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(fg);
            fragmentTransaction.commit();
            fm.executePendingTransactions();
        }
        // The tag lookup also finds a login fragment that is not in R.id.content, so the add below
        // never leaves two login fragments attached.
        fg = fm.findFragmentByTag(getLoginFragment().getClass().getSimpleName());
        if (fg != null) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(fg);
            fragmentTransaction.commit();
            fm.executePendingTransactions();
        }
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.content, getLoginFragment(), getLoginFragment().getClass().getSimpleName());
        fragmentTransaction.commit();
        fm.executePendingTransactions();
        Logger.debug("MainActivity", "doResetToLoginFragment() count=" + count + " popped=" + popped);
    }

    /**
     * Hides progress and shuts down the application session; the stored username and password are
     * kept.
     */
    public void logout() {
        hideProgress();
        app.shutdown();
        loginActive = false;
    }

    /**
     * The username and password are saved even when hashing yields an empty string; in that case
     * nothing else happens.
     */
    public void login(String user, String pass, boolean showCancel) {
        rememberLogin = showCancel;

        getConfigurations().setUsername(user);
        getConfigurations().setPassword(pass);
        String passmd5 = CommonUtils.md5Hex(pass);
        Logger.info("MainActivity", "Username: " + user);

        if (!TextUtils.isEmpty(passmd5)) {

            try {
                // The app's own package info supplies the versionCode sent in the AuthPacket. If
                // the lookup throws NameNotFoundException, the session is not started and
                // loginActive stays unchanged.
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                app.initSession(user, passmd5);
                getConfigurations().setServiceStop(false);
                Intent serviceIntent = new Intent(this, MainService.class);
                // A cancelable login shows progress bound to cancelListener and starts the service
                // with heartbeat=false.
                if (showCancel) {
                    showCancelableProgress(R.string.login, R.string.wait_network, cancelListener);
                    serviceIntent.putExtra("heartbeat", false);
                }
                startService(serviceIntent);
                // The session, the service, the generation bump and the MessageSender reset all
                // happen before the AuthPacket goes out.
                ServerMessage.bumpGeneration();
                MessageSender.reset();
                UploadLogRequest logRequest = getConfigurations().getLastCrash();
                if (logRequest != null) {
                    HttpRequestSender.send(logRequest);
                }
                MessageSender.send(new AuthPacket(user, passmd5, info.versionCode));
                loginActive = true;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


        }

    }


}
