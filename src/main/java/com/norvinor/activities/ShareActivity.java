/*
 * Handles ACTION_SEND intents: onCreate checks that saved login settings allow an automatic
 * session, classifies the shared item as text, image or file, and either shows ShareFragment or an
 * error dialog naming the reason. The fragment reads the result through the getters for share
 * type, content, URI and size. Back with an empty back stack finishes the activity.
 */
package com.norvinor.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.norvinor.R;
import com.norvinor.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ShareActivity extends BaseActivity{
   
    ArrayList<String> fileNames = new ArrayList<String>();

    /**
     * -1 when nothing usable was shared, 0 for text, 1 for an image stream, 2 for another file
     * stream; onCreate shows ShareFragment only for values other than -1.
     */
    private int shareType;
    /**
     * The shared text for type 0, or the file name for type 2.
     */
    private String sharedContent = null;
    private Uri sharedUri = null;
    /**
     * Length in bytes, set only for file streams.
     */
    private long sharedSize = 0;

    public int getShareType() {
        return shareType;
    }
    
    public String getSharedContent(){
        return sharedContent;
    }
    
    public Uri getSharedUri(){
        return sharedUri;
    }
    
    public long getSharedSize(){
        return sharedSize;
    }

    /**
     * True when file resolves inside the app's data directory. Canonical paths resolve symbolic
     * links and .. segments before comparing, and the appended separator keeps a sibling such as
     * dataDir followed by "2" from matching. If either path can't be resolved, the file counts as
     * private and onCreate rejects it.
     */
    private boolean isAppPrivateFile(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.info("ShareActivity", "onNewIntent()");
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean consumed;

        // Back at the root finishes the activity since there is no fragment to return to; other
        // keys, and back with entries on the stack, go to super.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        
        return (consumed);
    }   

    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        // Default message, also used when the intent is not ACTION_SEND with extras or carries
        // neither a stream nor text.
        int msg = R.string.share_unsupported;
        Intent intent;
        
        Logger.info("ShareActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_content);
        
        // Set before onResume so that putFragment below, which does nothing unless resumed, can
        // place the fragment.
        this.resumed = true;
        
        shareType = -1;
        
        // Auto login off, service stopped, or an empty saved username or password shows the login
        // prompt instead of reading the intent.
        if(!getConfigurations().isAutoLogin() || getConfigurations().isServiceStop() || TextUtils.isEmpty(getConfigurations().getUsername()) 
                || TextUtils.isEmpty(getConfigurations().getPassword())){
            msg = R.string.share_login_prompt;
        }else if((intent = getIntent()) != null && Intent.ACTION_SEND.equals(intent.getAction())
                && intent.getExtras() != null){
            Bundle extras = intent.getExtras();

            Logger.debug("ShareActivity", intent.getType());
            for (String key : extras.keySet()){
                Logger.debug("ShareActivity", " key "+key);
            }

            // A stream takes precedence over text when both extras are present.
            if (extras.containsKey(Intent.EXTRA_STREAM)) {
                sharedUri = extras.getParcelable(Intent.EXTRA_STREAM);
                if (sharedUri != null) {
                    Logger.warn("ShareActivity", "share scheme = "+sharedUri.getScheme());
        
                    Logger.warn("ShareActivity", "uri = " + sharedUri);
        
                    // Images are classified by MIME type alone, without resolving a file.
                    if (intent.getType() != null && intent.getType().startsWith("image/")) {
                        Logger.warn("ShareActivity", "share image type = "+intent.getType());
                        shareType = 1;
                        msg = R.string.share_unsupported;
                    } else {
                        File file = null;
                        // A file URI gives the path directly; a content URI is queried for its
                        // DATA column; any other scheme leaves file null and reports file not
                        // found.
                        if ("file".equals(sharedUri.getScheme())) {
                            file = new File(sharedUri.getPath());
                        } else if ("content".equals(sharedUri.getScheme())) {
                            Cursor cursor = getContentResolver().query(sharedUri, null, null, null, null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                                    if (index != -1){
                                        String filePath = cursor.getString(index);
                                        if (!TextUtils.isEmpty(filePath)) {
                                            file = new File(filePath);
                                        }
                                    }
                                }
                                // Closed whether or not a row or path was found.
                                cursor.close();
                            }
                        }
                        // Requires an existing regular file outside the app's data directory;
                        // anything else reports file not found.
                        if (file != null && file.isFile() && file.exists() && !isAppPrivateFile(file)) {
                            sharedContent = file.getName();
                            sharedSize = file.length();
                            
                            // The limit is inclusive: with a max_attachment_size of 1000, a
                            // 1000-byte file is too large while a 999-byte file is accepted.
                            if (sharedSize >= getResources().getInteger(R.integer.max_attachment_size)) {
                                msg = R.string.share_too_large;
                            } else if (sharedSize < 0) {
                                msg = R.string.share_file_not_found;
                            } else if (sharedSize == 0) {
                                Logger.error("ShareActivity", "size is 0");
                                msg = R.string.share_error;
                            } else {
                                shareType = 2;
                                msg = R.string.share_unsupported;
                            }
                        }else{
                            msg = R.string.share_file_not_found;
                        }
                    }
                }else{
                    Logger.error("ShareActivity", "uri is null");
                    msg = R.string.share_error;
                }
            } else if(extras.containsKey(Intent.EXTRA_TEXT)){
                sharedContent = extras.getString(Intent.EXTRA_TEXT);
                if (!TextUtils.isEmpty(sharedContent)) {
                    Logger.warn("ShareActivity", "share text = "+sharedContent);
                    shareType = 0;
                    msg = R.string.share_unsupported;
                }else{
                    Logger.error("ShareActivity", "text is empty");
                    msg = R.string.share_error;
                }
            }
        }
        
        // msg is only shown on the error path; for a recognised share it is ignored.
        if (shareType != -1){
            putFragment(getShareFragment());
        }else { 
            new AlertDialog.Builder(this)
                .setTitle(R.string.error_title)
                .setMessage(msg)
                .setPositiveButton(R.string.menu_exit, new ShareFinishListener(this))
                .setOnCancelListener(new ShareCancelListener(this))
                .show();
        }
    }
    
}
