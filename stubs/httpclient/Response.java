// Stand-in for okhttp3.Response, whose code, message and body the callers read as fields.
package httpclient;

public final class Response {
    public final int code;
    public final String message;
    public final ResponseBody body;

    public Response(okhttp3.Response response) {
        this.code = response.code();
        this.message = response.message();
        this.body = response.body() == null ? null : new ResponseBody(response.body());
    }
}
