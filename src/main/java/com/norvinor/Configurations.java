/*
 * Wraps the app's default SharedPreferences as typed getters and setters for login credentials,
 * notification and privacy switches, connection statistics and a stored crash report. Each getter
 * reads one key with a fixed default. Each setter writes one key through edit().commit(), which
 * saves synchronously before returning, so a later getter sees the new value. Most setters also
 * log the key and new value, while the password and crash setters log only their name. The crash
 * report spans seven keys that are written together and removed together, each in a single commit.
 */
package com.norvinor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norvinor.d.request.UploadLogRequest;
import com.norvinor.util.Logger;

public class Configurations
{

    /**
     * Obtained once in the constructor; every accessor shares this same preferences file.
     */
    private final SharedPreferences preferences;

    public Configurations(Context context)
    {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getNewVersion()
    {
        // -1 when no new version has been stored.
        return preferences.getInt("newversion", -1);
    }

    public void setNewVersion(int i)
    {
        Logger.info("Configurations", (new StringBuilder()).append("setNewVersion=").append(i).toString());
        // commit returns once the value is written; its boolean result is not checked here.
        preferences.edit().putInt("newversion", i).commit();
    }

    public String getUsername()
    {
        return preferences.getString("login", "");
    }

    public void setUsername(String s)
    {
        Logger.info("Configurations", (new StringBuilder()).append("setUsername=").append(s).toString());
        preferences.edit().putString("login", s).commit();
    }

    public String getPassword()
    {
        // The empty default makes AppMessageHandler's non-empty credential check fail until a
        // password is stored.
        return preferences.getString("password", "");
    }

    public void setPassword(String s)
    {
        Logger.info("Configurations", "setPassword");
        preferences.edit().putString("password", s).commit();
    }

    public boolean isMatchingEnabled()
    {
        return preferences.getBoolean("addressbookmatching", false);
    }

    public void setMatchingEnabled(boolean flag)
    {
        Logger.info("Configurations", (new StringBuilder()).append("setMatchingEnabled=").append(flag).toString());
        preferences.edit().putBoolean("addressbookmatching", flag).commit();
    }

    public boolean isLBSEnabled()
    {
        return preferences.getBoolean("lbs", false);
    }

    public void setLBSEnabled(boolean flag)
    {
        Logger.info("Configurations", (new StringBuilder()).append("setLBSEnabled=").append(flag).toString());
        preferences.edit().putBoolean("lbs", flag).commit();
    }

    public int getLanguage()
    {
        return preferences.getInt("language", 0);
    }

    public void setLanguage(int i)
    {
        Logger.info("Configurations", (new StringBuilder()).append("setLanguage=").append(i).toString());
        preferences.edit().putInt("language", i).commit();
    }

    public boolean isAutoLogin()
    {
        // Defaults to false, so the disconnect ping in AppMessageHandler stays off until
        // auto-login is enabled; a KickoffPacket sets it back to false.
        return preferences.getBoolean("autologin", false);
    }

    public void setAutoLogin(boolean flag)
    {
        Logger.info("Configurations", (new StringBuilder()).append("setAutoLogin=").append(flag).toString());
        preferences.edit().putBoolean("autologin", flag).commit();
    }

    public boolean isServiceStop()
    {
        // Defaults to true, unlike most switches here, so the service counts as stopped until
        // setServiceStop(false) is called.
        return preferences.getBoolean("servicestop", true);
    }

    public void setServiceStop(boolean flag)
    {
        Logger.info("Configurations", (new StringBuilder()).append("setServiceStop=").append(flag).toString());
        preferences.edit().putBoolean("servicestop", flag).commit();
    }

    public boolean isRing()
    {
        // Ring, vibrate, update and message alerts all default to on.
        return preferences.getBoolean("ring", true);
    }

    public void setRing(boolean flag)
    {
        Logger.info("Configurations", (new StringBuilder()).append("setRing=").append(flag).toString());
        preferences.edit().putBoolean("ring", flag).commit();
    }

    public boolean isViberate()
    {
        return preferences.getBoolean("viberate", true);
    }

    public void setViberate(boolean flag)
    {
        Logger.info("Configurations", (new StringBuilder()).append("setViberate=").append(flag).toString());
        preferences.edit().putBoolean("viberate", flag).commit();
    }

    public boolean isNewUpdateNotification()
    {
        return preferences.getBoolean("newupdate", true);
    }

    public void setNewUpdateNotification(boolean flag)
    {
        Logger.info("Configurations", (new StringBuilder()).append("setNewUpdateNotification=").append(flag).toString());
        preferences.edit().putBoolean("newupdate", flag).commit();
    }

    public boolean isNewMessageAlert()
    {
        return preferences.getBoolean("newmessage", true);
    }

    public void setNewMessageAlert(boolean flag)
    {
        Logger.info("Configurations", (new StringBuilder()).append("setNewMessageAlert=").append(flag).toString());
        preferences.edit().putBoolean("newmessage", flag).commit();
    }

    public boolean isNameOnScreen()
    {
        return preferences.getBoolean("nameonscreen", false);
    }

    public void setNameOnScreen(boolean flag)
    {
        Logger.info("Configurations", (new StringBuilder()).append("setNameOnScreen=").append(flag).toString());
        preferences.edit().putBoolean("nameonscreen", flag).commit();
    }

    public String getTileSource()
    {
        // No setter for this key exists in this class, so the default is returned unless another
        // writer stores the key.
        return preferences.getString("tilesource", "Mapnik");
    }

    public UploadLogRequest getLastCrash()
    {
        // Only the body key decides whether a report exists; any other missing field comes back as
        // an empty string.
        if(preferences.contains("lastcrash_body"))
        {
            // Fields are passed in the same order setLastCrash takes them: user, pass, body, dev,
            // ver, code, file.
            return new UploadLogRequest(preferences.getString("lastcrash_user", ""), preferences.getString("lastcrash_pass", ""), preferences.getString("lastcrash_body", ""), preferences.getString("lastcrash_dev", ""), preferences.getString("lastcrash_ver", ""), preferences.getString("lastcrash_code", ""), preferences.getString("lastcrash_file", ""));
        } else
        {
            return null;
        }
    }

    public void clearLastCrash()
    {
        // Removes all seven keys in one commit, after which getLastCrash returns null.
        preferences.edit().remove("lastcrash_user").remove("lastcrash_pass").remove("lastcrash_body").remove("lastcrash_dev").remove("lastcrash_ver").remove("lastcrash_code").remove("lastcrash_file").commit();
    }

    public void setLastCrash(String user, String pass, String body, String dev, 
            String ver, String code, String file)
    {
        Logger.info("Configurations", "setLastCrash");
        // All seven keys go into one edit and one commit, so getLastCrash does not see a body from
        // one report beside fields from an earlier one.
        preferences.edit().putString("lastcrash_user", user).putString("lastcrash_pass", pass).putString("lastcrash_body", body).putString("lastcrash_dev", dev).putString("lastcrash_ver", ver).putString("lastcrash_code", code).putString("lastcrash_file", file).commit();
    }

    public String getRawString(String s)
    {
        // Any key can be read; a missing key and a stored empty string both return "".
        return preferences.getString(s, "");
    }

    public void setRawString(String s, String s1)
    {
        Logger.info("Configurations", (new StringBuilder()).append("setRawString=").append(s).toString());
        // The key is logged but not the value.
        preferences.edit().putString(s, s1).commit();
    }

    public String getServerList(String s)
    {
        // Each list is stored under its own key; for example, s = "tcp" reads "serverlist_tcp".
        return preferences.getString((new StringBuilder()).append("serverlist_").append(s).toString(), "");
    }

    public void setServerList(String s, String s1)
    {
        Logger.info("Configurations", (new StringBuilder()).append("setServerList ").append(s).append("=").append(s1).toString());
        preferences.edit().putString((new StringBuilder()).append("serverlist_").append(s).toString(), s1).commit();
    }

    public int getHttpThreads()
    {
        // Three when unset; no setter for this key exists in this class.
        return preferences.getInt("httpthreads", 3);
    }

    public long getLastLogin()
    {
        // Zero means no login time has been stored; AppMessageHandler writes only non-zero start
        // times.
        return preferences.getLong("lastlogin", 0L);
    }

    public void setLastLogin(long l)
    {
        Logger.info("Configurations", (new StringBuilder()).append("setLastLogin=").append(l).toString());
        preferences.edit().putLong("lastlogin", l).commit();
    }

    public int getLoginTimes()
    {
        // Number of connections folded into the tcplifetime average, starting at zero.
        return preferences.getInt("logintimes", 0);
    }

    public void setLoginTimes(int i)
    {
        Logger.info("Configurations", (new StringBuilder()).append("setLoginTimes=").append(i).toString());
        preferences.edit().putInt("logintimes", i).commit();
    }

    public long getTcpLifeTime()
    {
        // Running average connection duration, in the same units as the disconnect message's
        // duration; zero before any sample.
        return preferences.getLong("tcplifetime", 0L);
    }

    public void setTcpLifeTime(long l)
    {
        Logger.info("Configurations", (new StringBuilder()).append("setTcpLifeTime=").append(l).toString());
        preferences.edit().putLong("tcplifetime", l).commit();
    }

    public int getDefaultChatBackground()
    {
        // Zero when unset; this setter, like clearLastCrash, writes without logging.
        return preferences.getInt("defaultchatbackgroud", 0);
    }

    public void setDefaultChatBackground(int i)
    {
        preferences.edit().putInt("defaultchatbackgroud", i).commit();
    }

    // The four privacy checks of SettingsFragment, in its order: receive messages from strangers,
    // be found by name, be found by username, be added by name.
    public boolean isAllowRecvStranger()
    {
        // All four privacy switches default to true, so each is allowed until the user turns it
        // off.
        return preferences.getBoolean("allowrecvstranger", true);
    }

    public void setAllowRecvStranger(boolean flag)
    {
        Logger.info("Configurations", (new StringBuilder()).append("setAllowRecvStranger=").append(flag).toString());
        preferences.edit().putBoolean("allowrecvstranger", flag).commit();
    }

    public boolean isSearchMeByName()
    {
        return preferences.getBoolean("searchmebyname", true);
    }

    public void setSearchMeByName(boolean flag)
    {
        Logger.info("Configurations", (new StringBuilder()).append("setSearchMeByName=").append(flag).toString());
        preferences.edit().putBoolean("searchmebyname", flag).commit();
    }

    public boolean isSearchMeByUsername()
    {
        return preferences.getBoolean("searchmebyusername", true);
    }

    public void setSearchMeByUsername(boolean flag)
    {
        Logger.info("Configurations", (new StringBuilder()).append("setSearchMeByUsername=").append(flag).toString());
        preferences.edit().putBoolean("searchmebyusername", flag).commit();
    }

    public boolean isAllowAddMeByName()
    {
        return preferences.getBoolean("allowaddmebyname", true);
    }

    public void setAllowAddMeByName(boolean flag)
    {
        Logger.info("Configurations", (new StringBuilder()).append("setAllowAddMeByName=").append(flag).toString());
        preferences.edit().putBoolean("allowaddmebyname", flag).commit();
    }
}
