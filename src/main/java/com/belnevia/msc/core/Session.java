package com.belnevia.msc.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.openapi.user.TUserProfile;
import com.belnevia.widget.common.SharedPrefer;

/**
 * The signed-in (or guest) session, kept in the "session" preferences so it survives a restart.
 * The token names this installation's session to the server: it is made once, sent with every
 * call, and the server binds to it the session that guest/login/snsLogin/registerUser create.
 * A guest is a session whose user has no id above 0.
 */
public class Session {

    private static final String PREFS = "session";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SESSION = "session";
    private static final String KEY_CITY = "city";
    private static final String KEY_DOMAIN = "domain";

    private final SharedPreferences prefs;
    private final SharedPrefer sharedPrefer;

    private TSession session;

    public Session(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sharedPrefer = new SharedPrefer(context);
        session = restore(prefs.getString(KEY_SESSION, null));
    }

    public synchronized void bind(TSession tSession) {
        session = tSession;
        getToken();
        prefs.edit().putString(KEY_SESSION, store(tSession)).commit();
        sharedPrefer.setLogin(!isGuest());
    }

    public synchronized TSession getSession() {
        return session;
    }

    public TUserProfile getUserProfile() {
        TSession s = getSession();
        return s != null ? s.getUser() : null;
    }

    public TUser getUser() {
        TUserProfile profile = getUserProfile();
        return profile != null ? profile.getUser() : null;
    }

    /** The signed-in user's id; 0 when there is none. */
    public long getUserId() {
        TUser user = getUser();
        return user != null && user.getId() != null ? user.getId() : 0L;
    }

    public boolean isGuest() {
        return getUserId() <= 0;
    }

    public boolean isMe(Long userId) {
        return userId != null && !isGuest() && userId == getUserId();
    }

    /** The token sent with each call; created on first use. */
    public synchronized String getToken() {
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    /** The token of a bound session, null when no session was ever bound on this installation. */
    public synchronized String getSavedToken() {
        return session != null ? prefs.getString(KEY_TOKEN, null) : null;
    }

    public void saveCity(String city) {
        prefs.edit().putString(KEY_CITY, city).commit();
    }

    public String getSavedCity() {
        return prefs.getString(KEY_CITY, null);
    }

    public void saveDomain(String domain) {
        prefs.edit().putString(KEY_DOMAIN, domain).commit();
    }

    private static String store(TSession tSession) {
        if (tSession == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(tSession);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("session not storable", e);
        }
    }

    private static TSession restore(String stored) {
        if (stored == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
            return (TSession) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
