// Stand-in for Google's One Tap sign-in request (see SignInClient.java).
package com.google.android.gms.auth.api.identity;

public class BeginSignInRequest {
    final GoogleIdTokenRequestOptions googleIdTokenRequestOptions;
    final boolean autoSelectEnabled;

    private BeginSignInRequest(GoogleIdTokenRequestOptions options, boolean autoSelectEnabled) {
        this.googleIdTokenRequestOptions = options;
        this.autoSelectEnabled = autoSelectEnabled;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private GoogleIdTokenRequestOptions options;
        private boolean autoSelectEnabled;

        public Builder setGoogleIdTokenRequestOptions(GoogleIdTokenRequestOptions options) {
            this.options = options;
            return this;
        }

        public Builder setAutoSelectEnabled(boolean enabled) {
            this.autoSelectEnabled = enabled;
            return this;
        }

        public BeginSignInRequest build() {
            return new BeginSignInRequest(options, autoSelectEnabled);
        }
    }

    public static class GoogleIdTokenRequestOptions {
        final boolean supported;
        final String serverClientId;
        final boolean filterByAuthorizedAccounts;

        private GoogleIdTokenRequestOptions(boolean supported, String serverClientId, boolean filterByAuthorizedAccounts) {
            this.supported = supported;
            this.serverClientId = serverClientId;
            this.filterByAuthorizedAccounts = filterByAuthorizedAccounts;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private boolean supported;
            private String serverClientId;
            private boolean filterByAuthorizedAccounts = true;

            public Builder setSupported(boolean supported) {
                this.supported = supported;
                return this;
            }

            public Builder setServerClientId(String serverClientId) {
                this.serverClientId = serverClientId;
                return this;
            }

            public Builder setFilterByAuthorizedAccounts(boolean filter) {
                this.filterByAuthorizedAccounts = filter;
                return this;
            }

            public GoogleIdTokenRequestOptions build() {
                return new GoogleIdTokenRequestOptions(supported, serverClientId, filterByAuthorizedAccounts);
            }
        }
    }
}
