// Stand-in for okhttp3.ResponseBody: hands on to it.
package httpclient

class ResponseBody(private val body: okhttp3.ResponseBody) {
    fun string(): String = body.string()

    fun close() = body.close()
}
