/*
 * Stand-in for the program's update server, which can't be reached from here. It listens on
 * 127.0.0.1 only and answers
 *   GET /latest      the given version number,
 *   GET /latest.jar  the bytes of the given jar file, with their Content-Length.
 * Run: java stubs/UpdateServer.java PORT VERSION JAR
 * and start the program with -Dupdate.server=http://127.0.0.1:PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class UpdateServer
{
	public static void main(String[] args) throws IOException
	{
		int port = Integer.parseInt(args[0]);
		String version = args[1];
		Path jar = Path.of(args[2]);

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			switch(exchange.getRequestURI().getPath())
			{
				case "/latest":
					send(exchange, version.getBytes(StandardCharsets.UTF_8));
					break;
				case "/latest.jar":
					send(exchange, Files.readAllBytes(jar));
					break;
				default:
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
			}
		});
		server.start();
		System.out.println("Update-Server: http://127.0.0.1:" + port + " (Version " + version + ", " + jar + ")");
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(200, body.length);
		try(OutputStream os = exchange.getResponseBody())
		{
			os.write(body);
		}
	}
}
