/*
 * Stores the app's session and settings values in one private SharedPreferences file named by
 * PREF_NAME. The constructor opens that file and creates one editor, and all setters share that
 * editor. Each setter puts a single value and commits it at once. Each getter reads its key
 * directly and returns a fixed default when nothing has been stored. Any SessionManager built on
 * the same name reads and writes the same stored data, so instances created in different places
 * see each other's values.
 */
package icomm.example.formulahr.session;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    /**
     * Not used.
     */
    private static String TAG = SessionManager.class.getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    /**
     * Created once in the constructor and reused by every setter. Each setter calls commit, which
     * writes to disk synchronously on the calling thread before returning.
     */
    SharedPreferences.Editor editor;
    /**
     * Held for the life of this object, but the shown code uses it only in the constructor to open
     * the preferences.
     */
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "ICOMM";

    /**
     * These strings are the names under which values are stored on disk. Renaming one leaves
     * already-stored values under the old name, and the matching getter then returns its default.
     */
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String KEY_IS_WAITING_FOR_SMS = "IsWaitingForSms";
    private static final String FIRSTRUN = "isFirstRun";
    private static final String LOGGEDIN = "isLoggedIn";
    private static final String NOTIFICATION = "isNotify";
    private static final String CHANGETHEME = "themeID";
    private static final String CLIENTLOGOSIZE = "clientlogosize";
    private static final String BGLOGOSIZE = "bglogosize";
    private static final String CLIENTLOGO = "ClientLOGO";
    private static final String BGLOGO = "BgLOGO";
    private static final String BROWSERVIEW = "isBrowserView";
    private static final String CLIENTDOMAIN = "ClientDomain";
    private static final String UUID = "uuID";
    private static final String GCMID = "gcmID";
    private static final String LATITUDE = "isLatitude";
    private static final String LONGTITUDE = "isLongitude";
    private static final String CREATEDAT = "createdAt";
    private static final String TIMER = "timer";
    private static final String UPDATEPIN = "isUpdatePin";

    /**
     * Callers must construct before using any getter or setter, since pref and editor are set only
     * here.
     */
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Like every setter below, this overwrites any earlier value for the key rather than merging
     * with it.
     */
    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public void setIsWaitingForSms(boolean isWaiting) {
        editor.putBoolean(KEY_IS_WAITING_FOR_SMS, isWaiting);
        editor.commit();
    }

    public void setUpdatePin(boolean isUpdate) {
        editor.putBoolean(UPDATEPIN, isUpdate);
        editor.commit();
    }

    public boolean isUpdatePin() {
        // Returns false until setUpdatePin(true) has been committed.
        return pref.getBoolean(UPDATEPIN, false);
    }

    /**
     * Like isFirstTimeLaunch and isNotify, this defaults to true until something stores false.
     */
    public boolean isWaitingForSms() {
        return pref.getBoolean(KEY_IS_WAITING_FOR_SMS, true);
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install reports a first launch until
        // setFirstTimeLaunch(false) is stored.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }


    public void setFirstRun(boolean isFirstRun) {
        editor.putBoolean(FIRSTRUN, isFirstRun);
        editor.commit();
    }

    public boolean isFirstRun() {
        // This key is separate from IsFirstTimeLaunch and defaults to false, so the two flags can
        // disagree on a fresh install.
        return pref.getBoolean(FIRSTRUN, false);
    }

    public void setLogin(boolean isLoggedIn) {
        editor.putBoolean(LOGGEDIN, isLoggedIn);
        editor.commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(LOGGEDIN, false);
    }

    public void setNotify(boolean isNotify) {
        editor.putBoolean(NOTIFICATION, isNotify);
        editor.commit();
    }

    public boolean isNotify() {
        // Defaults to true, so notifications count as enabled until false is stored.
        return pref.getBoolean(NOTIFICATION, true);
    }

    public void setThemeID(int themeID) {
        editor.putInt(CHANGETHEME, themeID);
        editor.commit();
    }

    public int getThemeID() {
        // Returns 0 when no theme was ever stored, so a stored 0 and an unset theme look the same
        // to callers.
        return pref.getInt(CHANGETHEME, 0);
    }

    public void setClientLogoSize(int clientlogosize) {
        editor.putInt(CLIENTLOGOSIZE, clientlogosize);
        editor.commit();
    }

    public int getClientLogoSize() {
        return pref.getInt(CLIENTLOGOSIZE, 0);
    }


    public void setBGLogoSize(int bglogosize) {
        editor.putInt(BGLOGOSIZE, bglogosize);
        editor.commit();
    }

    public int getBGLogoSize() {
        return pref.getInt(BGLOGOSIZE, 0);
    }


    public void setClientLogo(String clientLOGO) {
        editor.putString(CLIENTLOGO, clientLOGO);
        editor.commit();
    }

    public String getClientLogo() {
        // Returns an empty string rather than null when no logo has been stored.
        return pref.getString(CLIENTLOGO, "");
    }

    public void setBackgroundLogo(String bglogo) {
        editor.putString(BGLOGO, bglogo);
        editor.commit();
    }

    public String getBackgroundLogo() {
        return pref.getString(BGLOGO, "");
    }

    public void setBrowserView(boolean isBrowserView) {
        editor.putBoolean(BROWSERVIEW, isBrowserView);
        editor.commit();
    }

    public boolean isBrowserView() {
        return pref.getBoolean(BROWSERVIEW, false);
    }

    public void setClientDomain(String domain) {
        editor.putString(CLIENTDOMAIN, domain);
        editor.commit();
    }

    public String getClientDomain() {
        // As with the other string getters, an unset value comes back as "", so callers checking
        // for an unset domain must test for empty, not null.
        return pref.getString(CLIENTDOMAIN, "");
    }

    public void setuuID(String uuid) {
        editor.putString(UUID, uuid);
        editor.commit();
    }

    public String getuuID() {
        return pref.getString(UUID, "");
    }

    public void setGcmID(String gcmID) {
        editor.putString(GCMID, gcmID);
        editor.commit();
    }

    public String getGcmID() {
        return pref.getString(GCMID, "");
    }

    public void setLatitude(String latitude) {
        // The coordinate is kept as the caller's text, with no parsing or range checking.
        editor.putString(LATITUDE, latitude);
        editor.commit();
    }

    public String getLatitude() {
        return pref.getString(LATITUDE, "");
    }

    public void setLongitude(String longitude) {
        editor.putString(LONGTITUDE, longitude);
        editor.commit();
    }

    public String getLongitude() {
        return pref.getString(LONGTITUDE, "");
    }

    public void setCreatedAt(String createdAt) {
        editor.putString(CREATEDAT, createdAt);
        editor.commit();
    }

    public String getCreatedAt() {
        return pref.getString(CREATEDAT, "");
    }

    public void setTimer(int timer) {
        editor.putInt(TIMER, timer);
        editor.commit();
    }

    public int getTimer() {
        // Returns 0 when unset; the value is stored exactly as given, including negatives.
        return pref.getInt(TIMER, 0);
    }
}
