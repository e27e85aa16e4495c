// Stand-in for Google Fit (play-services-fitness, not served here): the data types and access the app needs, as sign-in scopes.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;
import java.util.ArrayList;
import java.util.List;

public final class FitnessOptions implements GoogleSignInOptionsExtension {
    private final List<Scope> scopes;

    private FitnessOptions(List<Scope> scopes) {
        this.scopes = scopes;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public List<Scope> getImpliedScopes() {
        return scopes;
    }

    public static final class Builder {
        private final List<Scope> scopes = new ArrayList<>();

        // access: 0 read, 1 write
        public Builder addDataType(DataType dataType, int access) {
            // The scope comes from the data type's name, whereas Google Fit uses category scopes
            // such as activity or body.
            scopes.add(new Scope("https://www.googleapis.com/auth/fitness/" + dataType.getName() + (access == 0 ? ".read" : ".write")));
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(scopes);
        }
    }
}
