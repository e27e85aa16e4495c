// Stand-in for Firebase Auth (not served here): a plain sign-in service that accepts the custom tokens and e-mail links made by its helpers below, and keeps the signed-in user while the process lives.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Tokens are unsigned JWTs ({@code base64url(header).base64url(payload).}) with an "aud" claim that tells their kind.
 * Stand-in only API (no such members in the real SDK), for the backend stand-in and tests:
 * <ul>
 * <li>{@code String customTokenFor(String uid, String email)}: a custom token for {@code signInWithCustomToken}.</li>
 * <li>{@code String signInLinkFor(String uid, String email)}: an e-mail sign-in link
 * {@code https://pdora.firebaseapp.com/__/auth/action?mode=signIn&oobCode=...&email=...}
 * for {@code isSignInWithEmailLink} / {@code signInWithEmailLink(email, link)}; the e-mail must match.</li>
 * <li>{@code String verifyIdToken(String idToken)}: the uid of an unexpired ID token that
 * {@code FirebaseUser.getIdToken} issued (the app sends it as the fb-token header), else null.</li>
 * </ul>
 * ID tokens carry the claims user_id, sub, email, iat and exp (one hour).
 */
public class FirebaseAuth {
    private static final String LINK_BASE = "https://pdora.firebaseapp.com/__/auth/action";
    private static FirebaseAuth instance;

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        JsonObject claims = claims(token, "custom");
        if (claims == null || !claims.has("uid")) return Tasks.forException(new FirebaseException("The custom token format is incorrect."));
        return signIn(claims.get("uid").getAsString(), claims.has("email") ? claims.get("email").getAsString() : null);
    }

    public boolean isSignInWithEmailLink(String link) {
        return "signIn".equals(queryParameter(link, "mode")) && claims(queryParameter(link, "oobCode"), "oob") != null;
    }

    public Task<AuthResult> signInWithEmailLink(String email, String link) {
        JsonObject claims = isSignInWithEmailLink(link) ? claims(queryParameter(link, "oobCode"), "oob") : null;
        if (claims == null) return Tasks.forException(new FirebaseException("The sign-in link is invalid."));
        if (email == null || !email.trim().equalsIgnoreCase(claims.get("email").getAsString())) {
            return Tasks.forException(new FirebaseException("The email address does not match the sign-in link."));
        }
        return signIn(claims.get("uid").getAsString(), claims.get("email").getAsString());
    }

    public void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signIn(String uid, String email) {
        FirebaseUser user = new FirebaseUser(uid, email);
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    // ---- stand-in only helpers ----

    public static String customTokenFor(String uid, String email) {
        JsonObject claims = new JsonObject();
        claims.addProperty("uid", uid);
        claims.addProperty("email", email);
        return token("custom", claims);
    }

    public static String signInLinkFor(String uid, String email) {
        JsonObject claims = new JsonObject();
        claims.addProperty("uid", uid);
        claims.addProperty("email", email);
        try {
            return LINK_BASE + "?mode=signIn&oobCode=" + token("oob", claims) + "&email=" + URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String verifyIdToken(String idToken) {
        JsonObject claims = claims(idToken, "id");
        if (claims == null || claims.get("exp").getAsLong() < System.currentTimeMillis() / 1000) return null;
        return claims.get("user_id").getAsString();
    }

    static String idTokenFor(String uid, String email) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.addProperty("user_id", uid);
        claims.addProperty("sub", uid);
        claims.addProperty("email", email);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + 3600);
        return token("id", claims);
    }

    private static String token(String audience, JsonObject claims) {
        claims.addProperty("aud", audience);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }

    /** the claims of a token of the given kind, or null */
    private static JsonObject claims(String token, String audience) {
        try {
            String[] parts = token.split("\\.");
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            return claims.has("aud") && audience.equals(claims.get("aud").getAsString()) ? claims : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String queryParameter(String link, String name) {
        try {
            String query = URI.create(link).getRawQuery();
            if (query == null) return null;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        } catch (RuntimeException | UnsupportedEncodingException ignored) {
        }
        return null;
    }
}
