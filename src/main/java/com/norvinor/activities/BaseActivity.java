/*
 * Base for the app's activities: hosts one fragment at a time in the R.id.content container,
 * manages the back stack and the header bar (title, action button or icon, back label), and shows
 * toasts, progress dialogs and a download dialog. Fragments come from getFragment, which reuses
 * one instance per class, and the get...Fragment factories write arguments into that shared
 * instance before callers pass it to putFragment. A resumed flag, set in onCreate and onResume and
 * cleared in onPause, gates fragment changes, back-stack pops, toasts and progress dialogs, so
 * calls made while paused do nothing. Session, configuration, database and media-loader state is
 * read through the MainApplication held in app.
 */
package com.norvinor.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvinor.Configurations;
import com.norvinor.MainApplication;
import com.norvinor.R;
import com.norvinor.database.DatabaseManager;
import com.norvinor.database.MediaLoader;
import com.norvinor.social.AliasedContact;
import com.chat.fragments.AboutFragment;
import com.chat.fragments.AddressBookListFragment;
import com.chat.fragments.AliasEditFragment;
import com.chat.fragments.ContactsPickerFragment;
import com.chat.fragments.CountryCodeFragment;
import com.chat.fragments.CountryCodeListFragment;
import com.chat.fragments.GroupEditFragment;
import com.chat.fragments.GroupTopicEditFragment;
import com.chat.fragments.ImageViewFragment;
import com.chat.fragments.InputFragment;
import com.chat.fragments.ItemListFragment;
import com.chat.fragments.LanguageFragment;
import com.chat.fragments.LocationFragment;
import com.chat.fragments.LocationSettingFragment;
import com.chat.fragments.LocationMapFragment;
import com.chat.fragments.LoginFragment;
import com.chat.fragments.LoginPromptFragment;
import com.chat.fragments.MainTabFragment;
import com.chat.fragments.MessageComposeFragment;
import com.chat.fragments.MessageListFragment;
import com.chat.fragments.MyInfoEditFragment;
import com.chat.fragments.MyProfileFragment;
import com.chat.fragments.FriendInfoFragment;
import com.chat.fragments.SettingsFragment;
import com.chat.fragments.RegisterFragment;
import com.chat.fragments.ShareFragment;
import com.chat.fragments.WallpaperFragment;
import com.chat.fragments.WebViewFragment;
import com.norvinor.util.Logger;

import java.io.File;
import java.util.HashMap;

public abstract class BaseActivity extends FragmentActivity implements FragmentManager.OnBackStackChangedListener{
    /**
     * Set in onCreate from getApplication(); the session, configuration, database and media-loader
     * accessors delegate to it, so they only work after onCreate has run.
     */
    protected MainApplication app;

    /**
     * True from onCreate until onPause and again after each onResume; while false, putFragment,
     * popBackStack, the header update in onBackStackChanged, toasts and progress dialogs are
     * skipped.
     */
    protected boolean resumed = false;
    /**
     * The progress dialog on screen, or null; showing a new one dismisses this one first.
     */
    private ProgressDialog progressDialog = null;
    /**
     * hashCode of the owner that showed the dialog, or -1 for an ownerless dialog; dismissProgress
     * compares a caller's owner against it.
     */
    private int progressOwnerHash = -1;

    /**
     * Acquired by the first showProgress or showCancelableProgress call and held across later
     * calls until dismissProgress releases it; null when none is held.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Instances made by getFragment that the fragment manager does not yet hold under their tag,
     * so repeated factory calls before the fragment is added return the same object.
     */
    HashMap<Class<? extends Fragment>, Fragment> fragmentCache = new HashMap<Class<? extends Fragment>, Fragment>();
    /**
     * One listener shared by every back-label setup in onBackStackChanged.
     */
    private View.OnClickListener backClickListener = new BackButtonListener(this);
    /**
     * Last toast shown, kept so the next one can cancel it first.
     */
    private Toast toast = null;

    /**
     * screenWidth and screenHeight are read from the default display once in onCreate;
     * onConfigurationChanged does not refresh them.
     */
    private int screenWidth;

    private int screenHeight;
    public int getScreenHeight() {
        return screenHeight;
    }

    public boolean isSessionValid(){
        return app.isConnected();
    }

    public Configurations getConfigurations(){
        return app.getConfigurations();
    }

    public String getSessionUser(){
        return app.getSessionUser();
    }
    public String getSessionToken(){
        return app.getSessionToken();
    }

    public AliasedContact getSession(){
        return app.getSession();
    }

    public MediaLoader getMediaLoader() {
        return app.getMediaLoader();
    }

    public MainApplication getApp(){
        return app;
    }

    public DatabaseManager getDatabase() {
        return app.getDatabaseManager();
    }

    /**
     * Returns the fragment's argument bundle, creating and attaching an empty one when it has
     * none, so factories can write keys into it directly; because getFragment reuses instances,
     * keys from an earlier call stay unless overwritten.
     */
    protected Bundle getFragmentArguments(Fragment f){
        Bundle b = f.getArguments();
        if(b == null){
            b = new Bundle();
            f.setArguments(b);
        }
        return b;
    }

    /**
     * Shows target in R.id.content in one of four ways: with nothing shown yet it is added as the
     * root; if a back-stack entry carries its simple class name, entries above the first such
     * entry are popped; if it is the root, every entry is popped; otherwise the current fragment
     * is swapped for it in a transaction pushed under that name. Does nothing unless resumed.
     */
    public void putFragment( final Fragment target){
        if(resumed){
            FragmentManager fm = getSupportFragmentManager();
            int count;
            int offset ;
            int popped = 0;

            // Flushes earlier commits so the entry count and the fragment found in the container
            // reflect them.
            fm.executePendingTransactions();
            count = fm.getBackStackEntryCount();
            
            Fragment top = fm.findFragmentById(R.id.content);
            if(top != null){
                // look for the first back stack entry that belongs to the target fragment
                offset = -1;
                // Entry names are the simple class names passed to addToBackStack below, so a name
                // match is the transaction that added the target; the offset check keeps the
                // lowest match.
                for(int i = 0; i < count; i++){
                    Logger.debug("BaseActivity", "putFragment() ("+i+") "+fm.getBackStackEntryAt(i).getName());
                    if(!TextUtils.isEmpty(fm.getBackStackEntryAt(i).getName()) 
                            &&fm.getBackStackEntryAt(i).getName().equals(target.getClass().getSimpleName())
                            &&offset == -1){
                        offset = i;
                    }
                }
    
                if(offset != -1){
                    // Pops every entry above the match, leaving it on top; for example count 5
                    // with a match at offset 2 pops entries 4 and 3, two pops. popBackStack runs
                    // immediately on the main thread, so the stack shrinks as the loop runs.
                    for(; offset < count - 1; offset++){
                        popBackStack();
                        popped++;
                    }
                    Logger.debug("BaseActivity", "putFragment() popped "+target.getClass().getSimpleName()
                            + " count=" + count + " offset=" + offset + " popped=" + popped);
                } else {
                    // The target is present but has no back-stack entry, so it is the root;
                    // popping all entries returns to it. findFragmentByTag also finds the
                    // fragments that only the back stack holds.
                    if(fm.findFragmentByTag(target.getClass().getSimpleName()) == target){
                        for(int i = 0; i < count; i++){
                            popBackStack();
                            popped++;
                        }
                        Logger.debug("BaseActivity", "putFragment() poppedToBottom "+target.getClass().getSimpleName()
                                + " count=" + count + " popped=" + popped);
                    }else{
                        FragmentTransaction ft = null;
                        ft = fm.beginTransaction();
    
                        // Removing the current fragment inside a back-stack transaction means
                        // popping this entry later re-adds top and removes target.
                        ft.remove(top);
                        // The tag lets getFragment and the root check above find the target; the
                        // back-stack name is what the search loop matches.
                        ft.add(R.id.content, target, target.getClass().getSimpleName());
                        ft.addToBackStack(target.getClass().getSimpleName());
                        ft.commit();
                        Logger.debug("BaseActivity", "putFragment() remove "+top.getClass().getSimpleName()
                                + " add " + target.getClass().getSimpleName() + " count=" + count);
                    }
                }
            }else{
                FragmentTransaction ft = null;
                ft = fm.beginTransaction();

                // Added without addToBackStack, so this first fragment becomes the root that the
                // pop-to-bottom branch returns to.
                ft.add(R.id.content, target, target.getClass().getSimpleName());
                Logger.debug("BaseActivity", "putFragment() add "+target.getClass().getSimpleName()+" count="+count);
                ft.commit();
            }
        }
    }

    /**
     * Returns one instance per fragment class: the one the manager holds under the class's simple
     * name, else one created earlier and cached, else a new instance from Fragment.instantiate,
     * which is then cached. Because the manager is checked first, a fragment already in use is
     * returned with its state, and factory callers change its arguments in place.
     */
    public Fragment getFragment(Class<? extends Fragment> fragmentType){
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentType.getSimpleName());
        if(fragment != null){
            return fragment;
        }
        
        fragment = fragmentCache.get(fragmentType);
        if(fragment != null){
            return fragment;
        }

        fragment = Fragment.instantiate(this, fragmentType.getName(), null);
        if(fragment != null){
            fragmentCache.put(fragmentType, fragment);
            return fragment;
        }
        
        // Reached only if instantiate yields null.
        throw new RuntimeException("cannot get a instance in getFragment()");
    }

    
    /**
     * On the main thread the pop runs immediately so callers such as putFragment see the new stack
     * at once; on any other thread, where Looper.myLooper() is a different looper or null, the pop
     * is only queued. Ignored while not resumed.
     */
    public void popBackStack(){
        Logger.info("BaseActivity", "popBackStack()");
        if(resumed && getSupportFragmentManager() != null){
            if(getMainLooper() == Looper.myLooper()){
                getSupportFragmentManager().popBackStackImmediate();
            } else{
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    protected void onPause() {
        Logger.info("BaseActivity", "onPause()");
        super.onPause();

        // Cleared after super.onPause so later fragment, toast and dialog calls are skipped until
        // onResume sets it again.
        resumed = false;
    }


    @Override
    protected void onResume() {
        Logger.info("BaseActivity", "onResume()");
        super.onResume();
        resumed = true;
    }


    /**
     * Registered in onCreate; shows the header's back label wired to popBackStack whenever at
     * least one entry is on the stack and hides it at the root, keeping its space since INVISIBLE
     * is used.
     */
    @Override
    public void onBackStackChanged() {
        Logger.info("BaseActivity", "onBackStackChanged() count="
                +getSupportFragmentManager().getBackStackEntryCount()+" shown=" + resumed);

        if(resumed){
            TextView leftButton = (TextView) findViewById(R.id.back_title);

            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(R.string.back_button);
                leftButton.setOnClickListener(backClickListener);
            } else {
                leftButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A resource id of 0 hides the icon but keeps its space; any other id sets the image and
     * button background and shows it.
     */
    public void setActionIcon(int resid) {
        ImageButton value = (ImageButton)findViewById(R.id.action_icon);
        if (resid == 0) {
            value.setVisibility(View.INVISIBLE);
        } else {
            value.setImageResource(resid);
            value.setBackgroundResource(R.drawable.button_bg);
            value.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty title clears the caption rather than hiding it.
     */
    public void setTitleText(String title){
        TextView caption = (TextView) findViewById(R.id.caption);

        if(TextUtils.isEmpty(title)){
            caption.setText("");
        }else{
            caption.setText(title);
        }
    }

    public void setTitleRes(int titleres) {
        TextView caption = (TextView) findViewById(R.id.caption);

        // A resource id of 0 clears the caption.
        if(titleres == 0){
            caption.setText("");
        }else{
            caption.setText(titleres);
        }
    }

    public void showHeader() {
        View header = findViewById(R.id.header);
        header.setVisibility(View.VISIBLE);

    }

    public void hideHeader() {
        View header = findViewById(R.id.header);
        // GONE, unlike the INVISIBLE used for the buttons, also frees the header's space in the
        // layout.
        header.setVisibility(View.GONE);
    }

    public void setButtonRes(int resid) {
        Button button = (Button) findViewById(R.id.action_button);
        // A resource id of 0 hides the action button.
        if(resid == 0){
            button.setVisibility(View.INVISIBLE);
        } else {
            button.setText(resid);
            button.setBackgroundResource(R.drawable.button_bg);
            button.setVisibility(View.VISIBLE);
        }
    }

    public void setButtonText(String text) {
        Button button = (Button) findViewById(R.id.action_button);

        // Null or empty text hides the action button.
        if(TextUtils.isEmpty(text)){
            button.setVisibility(View.INVISIBLE);
        } else {
            button.setText(text);
            button.setBackgroundResource(R.drawable.button_bg);
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The same listener serves both the text button and the icon, whichever setButtonRes,
     * setButtonText or setActionIcon left visible.
     */
    public void setActionListener(View.OnClickListener value) {
        Button button = (Button) findViewById(R.id.action_button);
        ImageView image = (ImageView) findViewById(R.id.action_icon);
        button.setOnClickListener(value);
        image.setOnClickListener(value);
    }

    /**
     * Cancels any toast still showing so messages replace one another instead of queuing; an id of
     * 0, or a paused activity, shows nothing.
     */
    public void showToast(int msg) {
        if (resumed && msg != 0) {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }

            toast = Toast.makeText(this, getText(msg), Toast.LENGTH_LONG);
            toast.show();
        }

    }

    public void showToastText(String msg) {
        // Null or empty text, or a paused activity, shows nothing.
        if (resumed && !TextUtils.isEmpty(msg)) {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }

            toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
            toast.show();
        }

    }

    /**
     * Ownerless dialog: its recorded owner is -1, so hideProgress or dismissProgress(null) closes
     * it.
     */
    public void showProgress(int resIdTitle, int resIdMessage) {
        showProgressForOwner(null, resIdTitle, resIdMessage);
    }

    /**
     * Shows a non-cancelable indeterminate dialog in place of any dialog already shown and records
     * the owner, so dismissProgress from a different owner leaves it open. The first call also
     * acquires a screen-bright wake lock that stays held until dismissProgress releases it.
     */
    public void showProgressForOwner(Object owner, int resIdTitle, int resIdMessage) {
        if (resumed) {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BaseActivity");
                wakeLock.acquire();
            }

            // Dialogs are replaced, not stacked: the previous one has its cancel listener removed
            // and is dismissed first.
            if (progressDialog != null) {
                progressDialog.setOnCancelListener(null);
                progressDialog.dismiss();
                progressDialog = null;
            }

            setProgressBarIndeterminateVisibility(true);

            progressDialog = ProgressDialog.show(this, getResources().getText(resIdTitle), getResources().getText(resIdMessage), true);
            // For example an owner with hashCode 42 stores 42; a later dismissProgress from an
            // owner hashing to 7 returns false and leaves the dialog and wake lock in place.
            progressOwnerHash = (owner == null) ? -1 : owner.hashCode();

        }
    }

    /**
     * Like showProgressForOwner, but back cancels the dialog and calls cancelListener while
     * touches outside do not; it records no owner, so progressOwnerHash keeps its earlier value.
     */
    public void showCancelableProgress(int resIdTitle, int resIdMessage, DialogInterface.OnCancelListener cancelListener) {
        if (resumed) {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BaseActivity");
                wakeLock.acquire();
            }

            if (progressDialog != null) {
                progressDialog.setOnCancelListener(null);
                progressDialog.dismiss();
                progressDialog = null;
            }

            setProgressBarIndeterminateVisibility(true);

            progressDialog = ProgressDialog.show(this, getResources().getText(resIdTitle), getResources().getText(resIdMessage), true);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(cancelListener);

        }

    }

    /**
     * Closes whatever dialog is shown, regardless of owner.
     */
    public void hideProgress() {
        dismissProgress(null);
    }

    /**
     * With a null owner, or one whose hashCode equals the recorded one, releases the wake lock and
     * dismisses the dialog if it is showing; returns true only when a showing dialog was
     * dismissed. If the dialog is no longer showing, the wake lock is still released but the
     * dialog reference is kept and false is returned.
     */
    public boolean dismissProgress(Object owner) {
        boolean result = false;
        // A null owner maps to -1, the same value stored for an ownerless dialog.
        int hash = (owner == null) ? -1 : owner.hashCode();
        if (owner == null || progressOwnerHash == hash) {
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                setProgressBarIndeterminateVisibility(false);

                progressDialog.setOnCancelListener(null);
                progressDialog.dismiss();
                progressDialog = null;
                progressOwnerHash = -1;

                result = true;

            }
        }
        return result;
    }

    /**
     * Each get...Fragment factory returns the shared instance from getFragment after writing its
     * arguments; since instance and bundle are reused, every call rewrites the same keys before
     * the caller passes the result to putFragment.
     */
    public ImageViewFragment getImageGalleryFragment(String remoteThumb, int index) {

        ImageViewFragment f = (ImageViewFragment) getFragment(ImageViewFragment.class);
        Bundle b = getFragmentArguments(f);

        b.putString("urls", remoteThumb);
        b.putInt("position", index);

        return f;
    }

    /**
     * isXMPP is stored under saveAsContact.
     */
    public GroupTopicEditFragment getGroupContactFragment(String identifier, boolean isXMPP) {

        GroupTopicEditFragment f = (GroupTopicEditFragment) getFragment(GroupTopicEditFragment.class);
        Bundle b = getFragmentArguments(f);

        b.putString("groupIdentifier", identifier);
        b.putBoolean("saveAsContact", isXMPP);

        return f;
    }

    public WallpaperFragment getWallpaperFragment() {

        WallpaperFragment f = (WallpaperFragment) getFragment(WallpaperFragment.class);

        return f;
    }

    public InputFragment getInputFragment() {

        InputFragment f = (InputFragment) getFragment(InputFragment.class);

        return f;
    }

    public MainTabFragment getMainTabFragment(){
        
        MainTabFragment f = (MainTabFragment) getFragment(MainTabFragment.class);
        
        return f;
    }

    public GroupEditFragment getInfoModeFragment(String identifier, boolean infoMode) {

        GroupEditFragment f = (GroupEditFragment) getFragment(GroupEditFragment.class);
        Bundle b = getFragmentArguments(f);

        b.putString("identifier", identifier);
        b.putBoolean("infoMode", infoMode);

        return f;
    }

    public MessageListFragment getMessageListFragment(String identifier) {
        // Passes -1 for both the index and the id.
        return getMessageListFragmentAt(identifier, -1, -1);
    }
    
    /**
     * index is stored under numOfItems and id under position.
     */
    public MessageListFragment getMessageListFragmentAt(String identifier, int index, long id) {
        
        MessageListFragment f = (MessageListFragment) getFragment(MessageListFragment.class);
        Bundle b = getFragmentArguments(f);
        
        b.putString("identifier", identifier);
        b.putInt("numOfItems", index);
        b.putLong("position", id);
        
        return f;
    }
    
    /**
     * The target fragment and request code let the picker return its result to target; maxNum is
     * stored as max and isGroup as showGroups.
     */
    public ContactsPickerFragment getGroupPickerFragment(String identifier, int maxNum, Fragment target, int requestCode, boolean isGroup) {

        ContactsPickerFragment f = (ContactsPickerFragment) getFragment(ContactsPickerFragment.class);
        Bundle b = getFragmentArguments(f);

        b.putString("identifier", identifier);
        b.putInt("max", maxNum);
        b.putBoolean("showGroups", isGroup);
        f.setTargetFragment(target, requestCode);

        return f;
    }

    /**
     * showTile is stored under viewOnly.
     */
    public FriendInfoFragment getViewContactFragment(String identifier, boolean showTile) {

        FriendInfoFragment f = (FriendInfoFragment) getFragment(FriendInfoFragment.class);
        Bundle b = getFragmentArguments(f);

        b.putString("identifier", identifier);
        b.putBoolean("viewOnly", showTile);

        return f;
    }

    public MyProfileFragment getMyProfileFragment() {

        MyProfileFragment f = (MyProfileFragment) getFragment(MyProfileFragment.class);

        return f;
    }

    public LoginPromptFragment getLoginPromptFragment() {

        LoginPromptFragment f = (LoginPromptFragment) getFragment(LoginPromptFragment.class);

        return f;
    }

    public LanguageFragment getLanguageFragment() {

        LanguageFragment f = (LanguageFragment) getFragment(LanguageFragment.class);

        return f;
    }

    public SettingsFragment getSettingsFragment() {

        SettingsFragment f = (SettingsFragment) getFragment(SettingsFragment.class);

        return f;
    }

    /**
     * code is stored under mobile and isOwnPhoneNum under isRegister.
     */
    public RegisterFragment getMobileFragment(String code, boolean isOwnPhoneNum) {
        RegisterFragment f = (RegisterFragment) getFragment(RegisterFragment.class);
        Bundle b = getFragmentArguments(f);

        b.putString("mobile", code);
        b.putBoolean("isRegister", isOwnPhoneNum);

        return f;
    }

    public CountryCodeFragment getRegisterModeFragment(boolean isRegister) {
        CountryCodeFragment f = (CountryCodeFragment) getFragment(CountryCodeFragment.class);
        Bundle b = getFragmentArguments(f);

        b.putBoolean("isRegister", isRegister);

        return f;
    }

    public CountryCodeListFragment getCountryCodeListFragment() {

        CountryCodeListFragment f = (CountryCodeListFragment) getFragment(CountryCodeListFragment.class);
        return f;
    }

    public LoginFragment getLoginFragment() {

        LoginFragment f = (LoginFragment) getFragment(LoginFragment.class);

        return f;
    }

    public MyInfoEditFragment getMyInfoEditFragment(int type) {

        MyInfoEditFragment f = (MyInfoEditFragment) getFragment(MyInfoEditFragment.class);
        Bundle b = getFragmentArguments(f);

        b.putInt("type", type);

        return f;
    }

    public WebViewFragment getUrlFragment(String url) {

        WebViewFragment f = (WebViewFragment) getFragment(WebViewFragment.class);
        Bundle b = getFragmentArguments(f);

        b.putString("url", url);

        return f;
    }

    public ItemListFragment getItemListFragment() {
        return (ItemListFragment) getFragment(ItemListFragment.class);
    }

    public AddressBookListFragment getAddressBookListFragment() {
        return (AddressBookListFragment) getFragment(AddressBookListFragment.class);
    }

    public MessageComposeFragment getMessageComposeFragment() {
        return (MessageComposeFragment) getFragment(MessageComposeFragment.class);
    }

    public AliasEditFragment getAliasFragment(String identifier, String alias) {

        AliasEditFragment f = (AliasEditFragment) getFragment(AliasEditFragment.class);
        Bundle b = getFragmentArguments(f);

        b.putString("identifier", identifier);
        b.putString("alias", alias);

        return f;
    }

    public LocationSettingFragment getLocationSettingFragment() {

        LocationSettingFragment f = (LocationSettingFragment) getFragment(LocationSettingFragment.class);

        return f;
    }

    public AboutFragment getAboutFragment() {
        return (AboutFragment) getFragment(AboutFragment.class);
    }

    public ShareFragment getShareFragment() {

        ShareFragment f = (ShareFragment) getFragment(ShareFragment.class);

        return f;
    }

    /**
     * Marks the activity resumed before onResume so subclasses can place fragments from their own
     * onCreate, loads the content layout, reads the display size once, registers for back-stack
     * changes so the back label follows the stack, and applies the saved language. The window
     * starts with the keyboard hidden and resizes when it opens.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.resumed = true;

        app = (MainApplication) getApplication();
        setContentView(R.layout.activity_content);
        
        Display display = getWindowManager().getDefaultDisplay();
        
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
        // getLanguageFragment creates and caches the language fragment here if needed, before any
        // fragment has been put.
        getLanguageFragment().updateLocale(null);
        LanguageFragment.setLanguage(-1, this, false);
    }

    
    /**
     * Reapplies the language using the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration cfg) {
        super.onConfigurationChanged(cfg);
        getLanguageFragment().updateLocale(cfg);
        LanguageFragment.applyCurrentLanguage(this);
    }
    
    /**
     * Opens a dialog holding a progress bar, hands the bar and callback to a new DownloadThread,
     * and starts it; both the Cancel button and a back-press cancel dismiss the dialog and
     * interrupt the thread, while touches outside do not. setDialog runs before start(), so the
     * dialog is set before the thread begins. The thread is returned so the caller can stop it.
     */
    public DownloadThread showDownloadDialog(String url, File file, DownloadCallback callback) {
        Logger.info("BaseActivity", "showDownloadDialog()");
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.menu_file);
        
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.download_dialog, null);
        ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
        DownloadThread thread = new DownloadThread(this, url, file, progressBar, callback);
        
        builder.setView(view);
        builder.setNegativeButton(R.string.button_cancel, new CancelDownloadListener(this, thread));
        builder.setOnCancelListener(new DownloadCancelListener(this, thread));
        
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        thread.setDialog(dialog);
        thread.start();
        
        return thread;
    }
    /**
     * Chooses LocationFragment when Google Play services are available and LocationMapFragment
     * otherwise; both get the same arguments and target. isGroup is stored under sendLocation,
     * forChat under showPhoto and isEditing under popupAddress.
     */
    public Fragment getLocationFragment(String[] values, String[] identifierList, boolean isGroup, boolean forChat, boolean isEditing, Fragment target,
            int requestCode) {

        int resultCode = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        Logger.debug("BaseActivity", "GooglePlayService=" + resultCode);
        Fragment f;
        // 0: Google Play services are available
        if (resultCode == 0){
            f = getFragment(LocationFragment.class);
        }else{
            f = getFragment(LocationMapFragment.class);
        }
        Bundle b = getFragmentArguments(f);
        
        b.putStringArray("locations", values);
        b.putStringArray("identifiers", identifierList);
        b.putBoolean("sendLocation", isGroup);
        b.putBoolean("showPhoto", forChat);
        b.putBoolean("popupAddress", isEditing);
        f.setTargetFragment(target, requestCode);

        return f;
    }
}
