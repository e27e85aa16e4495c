// Stand-in for Google Sign-In (play-services-auth, not served here): an extension names the scopes that access to it needs.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;
import java.util.List;

public interface GoogleSignInOptionsExtension {
    List<Scope> getImpliedScopes();
}
