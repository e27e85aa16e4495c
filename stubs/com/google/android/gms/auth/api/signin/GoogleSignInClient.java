// Stand-in for Google Sign-In (play-services-auth, not served here): revoking takes back every scope of the client's extensions.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public Task<Void> revokeAccess() {
        for (GoogleSignInOptionsExtension extension : options.extensions) {
            GoogleSignIn.revoke(context, extension.getImpliedScopes());
        }
        return Tasks.forResult(null);
    }
}
