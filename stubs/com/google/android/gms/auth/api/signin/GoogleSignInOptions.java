// Stand-in for Google Sign-In (play-services-auth, not served here): options holding the extensions a client signs in for.
package com.google.android.gms.auth.api.signin;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {
    final List<GoogleSignInOptionsExtension> extensions;

    private GoogleSignInOptions(List<GoogleSignInOptionsExtension> extensions) {
        this.extensions = extensions;
    }

    public static final class Builder {
        private final List<GoogleSignInOptionsExtension> extensions = new ArrayList<>();

        public Builder addExtension(GoogleSignInOptionsExtension extension) {
            extensions.add(extension);
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(extensions);
        }
    }
}
