/*
 * Stand-in for the APR log server, which can't be had here. It takes each HTTP POST
 * (the body is a log zip) and stores the body under the last segment of the request path,
 * in the folder it was given, answering 200. Other methods get 405.
 *
 * Run by itself: java stubs/LogServer.java PORT FOLDER
 * then point the app's Server_Log_Ip at http://127.0.0.1:PORT/aprlog/
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class LogServer {
	public static HttpServer start(int port, final File folder) throws Exception {
		folder.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			int status = 405;
			if (exchange.getRequestMethod().equals("POST")) {
				String path = exchange.getRequestURI().getPath();
				String name = new File(path).getName();
				status = 400;
				if (!name.isEmpty()) {
					try (InputStream in = exchange.getRequestBody()) {
						Files.copy(in, new File(folder, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
					status = 200;
				}
			}
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Log server on http://127.0.0.1:" + server.getAddress().getPort() + "/ storing in " + args[1]);
	}
}
