// Stand-in for the game's server behind spin.php: it answers GET /subproj/bcu/spin.php with the time of
// this machine's clock in seconds, as the lucky wheel reads it.
// Start: java stubs/spin-server/spinserver/SpinServer.java [port]   (port 8080 if none; loopback only)
package spinserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class SpinServer {
	public static final String PATH = "/subproj/bcu/spin.php";

	/** Starts the server on 127.0.0.1 at the port (0: any free one) and returns it. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = String.valueOf(System.currentTimeMillis() / 1000).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("spin server: http://127.0.0.1:" + server.getAddress().getPort() + PATH);
	}
}
