// Stand-in for okhttp3.Request.Builder, whose headers builder the callers reach directly: hands on to it.
package httpclient;

import okhttp3.Request;
import okhttp3.RequestBody;

public final class RequestBuilder {
    public final HeadersBuilder headers = new HeadersBuilder();
    private final Request.Builder builder = new Request.Builder();

    public RequestBuilder url(String url) {
        builder.url(url);
        return this;
    }

    public RequestBuilder method(String method, RequestBody body) {
        builder.method(method, body);
        return this;
    }

    public Request build() {
        return builder.headers(headers.build()).build();
    }
}
