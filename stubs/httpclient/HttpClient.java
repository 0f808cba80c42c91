// Stand-in for okhttp3.OkHttpClient: the client itself, with its defaults.
package httpclient;

import okhttp3.OkHttpClient;

public class HttpClient extends OkHttpClient {
}
