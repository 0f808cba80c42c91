// Stand-in for okhttp3's RealCall: runs the request on the client and hands back the response.
package httpcall

import httpclient.Response
import okhttp3.OkHttpClient
import okhttp3.Request

class RealCall(private val client: OkHttpClient, private val request: Request, forWebSocket: Boolean) {
    fun execute(): Response = Response(client.newCall(request).execute())
}
