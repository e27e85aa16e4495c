// Stand-in for Google Sign-In (play-services-auth, not served here): revoking takes back every scope of the client's extensions,
// answered on a later turn of the main thread, as the service's answer arrives on a device.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public Task<Void> revokeAccess() {
        TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (GoogleSignInOptionsExtension extension : options.extensions) {
                GoogleSignIn.revoke(context, extension.getImpliedScopes());
            }
            result.setResult(null);
        });
        return result.getTask();
    }
}
