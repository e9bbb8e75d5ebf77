// Stand-in for the Google API client's GoogleAccountCredential (Android auth extension):
// requests pass once an account is selected; with none, the user is sent to choose one.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.AccountManager;
import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.io.IOException;
import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {
    private String accountName;

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential();
    }

    public GoogleAccountCredential setSelectedAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    @Override
    public void initialize(HttpRequest request) throws IOException {
        // This only checks that an account is set; unlike the library, it fetches no OAuth token,
        // adds no Authorization header and ignores the scopes.
        if (accountName == null) {
            throw new UserRecoverableAuthIOException(AccountManager.newChooseAccountIntent(
                    null, null, new String[] {"com.google"}, null, null, null, null));
        }
    }
}
