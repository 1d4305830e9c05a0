/*
 * Stand-in for the promotion server, which can't be had here. A small HTTP server on this machine
 * that answers the product-list script with the PNG files of stubs/server/images as products and
 * serves each of those images by its name. The app reaches it unchanged: start() points the JVM's
 * proxy setting (http.proxyHost, http.proxyPort) at it, so every http:// request comes here.
 */
package promotion;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class PromotionServer {

	public static final File IMAGES = new File("stubs/server/images");
	static final String PRODUCT_LIST = "get_all_products.php";

	private final HttpServer server;

	private PromotionServer(HttpServer server) {
		this.server = server;
	}

	public static PromotionServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", PromotionServer::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return new PromotionServer(server);
	}

	public void stop() {
		server.stop(0);
	}

	/** The names of the image files, sorted. */
	public static String[] images() {
		String[] names = IMAGES.list((dir, name) -> name.endsWith(".png"));
		Arrays.sort(names);
		return names;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] body;
		String type;
		if (name.equals(PRODUCT_LIST)) {
			StringBuilder json = new StringBuilder("{\"success\":1,\"products\":[");
			String[] images = images();
			for (int i = 0; i < images.length; i++) {
				json.append(i > 0 ? "," : "").append("{\"pid\":").append(i + 1)
						.append(",\"name\":\"").append(images[i]).append("\"}");
			}
			body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
			type = "application/json";
		} else if (Arrays.asList(images()).contains(name)) {
			body = Files.readAllBytes(new File(IMAGES, name).toPath());
			type = "image/png";
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
