// Stand-in for the playlist server: a loopback HTTP server that serves the files of a folder.
// It answers the proxy-form requests that the JVM sends once http.proxyHost/http.proxyPort point at it,
// so the app's own http://playlists.example/... URLs reach it unchanged; a missing file is a 404.
package stubs

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class PlaylistServer(private val root: File) {
    /** The paths asked for, in order. */
    val requests = CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            requests.add(path)
            val file = File(root, path)
            val body = if (file.isFile) file.readBytes() else null
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }

    val address: InetSocketAddress get() = server.address
}
