// Stand-in for Google Sign-In (play-services-auth, not served here): grants live in the app's preferences and are asked for in the stand-in's own Allow/Deny dialog, whose answer reaches the asking activity's onActivityResult.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.google.android.gms.common.api.Scope;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {
    private static final String PREFS = "google_sign_in_stand_in", GRANTED = "granted_scopes";

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getAccountForExtension(Context context, GoogleSignInOptionsExtension extension) {
        Set<Scope> scopes = new HashSet<>();
        // An account is built from the scopes stored in preferences even if no one signed in,
        // where Google Sign-In uses the last signed-in account.
        for (String uri : prefs(context).getStringSet(GRANTED, new HashSet<String>())) scopes.add(new Scope(uri));
        return new GoogleSignInAccount(scopes);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        return account != null && account.getGrantedScopes().containsAll(extension.getImpliedScopes());
    }

    public static void requestPermissions(final Activity activity, final int requestCode, GoogleSignInAccount account,
                                          final GoogleSignInOptionsExtension extension) {
        // Asks in a dialog on the calling activity instead of starting the sign-in activity for a
        // result, and dismissing the dialog counts as Deny.
        new AlertDialog.Builder(activity)
                .setTitle("Google account")
                .setMessage("Allow " + activity.getApplicationInfo().loadLabel(activity.getPackageManager())
                        + " to read your fitness data?")
                .setPositiveButton("Allow", (dialog, which) -> {
                    Set<String> granted = new HashSet<>(prefs(activity).getStringSet(GRANTED, new HashSet<String>()));
                    for (Scope scope : extension.getImpliedScopes()) granted.add(scope.getScopeUri());
                    prefs(activity).edit().putStringSet(GRANTED, granted).apply();
                    deliver(activity, requestCode, Activity.RESULT_OK);
                })
                .setNegativeButton("Deny", (dialog, which) -> deliver(activity, requestCode, Activity.RESULT_CANCELED))
                .setOnCancelListener(dialog -> deliver(activity, requestCode, Activity.RESULT_CANCELED))
                .show();
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    static void revoke(Context context, Collection<Scope> scopes) {
        Set<String> granted = new HashSet<>(prefs(context).getStringSet(GRANTED, new HashSet<String>()));
        for (Scope scope : scopes) granted.remove(scope.getScopeUri());
        prefs(context).edit().putStringSet(GRANTED, granted).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // The real sign-in screen is an activity started for a result; here the asking activity gets that result directly.
    private static void deliver(Activity activity, int requestCode, int resultCode) {
        try {
            // The result reaches onActivityResult at once from the dialog's handler, with null
            // data where Google Sign-In passes an Intent.
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, resultCode, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
