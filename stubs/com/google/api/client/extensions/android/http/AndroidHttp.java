// Stand-in for the Google HTTP client's AndroidHttp: the transport it gives answers from the
// local Drive server stand-in (DriveServerTransport) instead of the network.
package com.google.api.client.extensions.android.http;

import com.google.api.client.http.HttpTransport;

public class AndroidHttp {
    public static HttpTransport newCompatibleTransport() {
        return new DriveServerTransport();
    }
}
