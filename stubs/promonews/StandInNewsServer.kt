// Stand-in for the promo news server, which is not rebuilt here: an HTTP server on this machine's loopback address
// that answers every request with the interstitial promo it was given (JSON with "title" and "link"). A run points
// NewsPlugin.defaultInterstitialUrl at its url.
package promonews

import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

class StandInNewsServer(title: String, link: String) {
  private val socket = ServerSocket(0, 16, InetAddress.getLoopbackAddress())
  private val body = org.json.JSONObject().put("title", title).put("link", link).toString().toByteArray()

  val url = "http://${socket.inetAddress.hostAddress}:${socket.localPort}/promo"

  init {
    thread(isDaemon = true, name = "StandInNewsServer") {
      while (!socket.isClosed) {
        runCatching {
          socket.accept().use { client ->
            val reader = client.getInputStream().bufferedReader()
            while (!reader.readLine().isNullOrEmpty()) continue
            val head = "HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: ${body.size}\r\nConnection: close\r\n\r\n"
            client.getOutputStream().run { write(head.toByteArray()); write(body); flush() }
          }
        }
      }
    }
  }

  fun close() = socket.close()
}
