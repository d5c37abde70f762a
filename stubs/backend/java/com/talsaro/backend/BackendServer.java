package com.talsaro.backend;

import com.talsaro.xmweipay.config.ApiConstants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the payment server the app talks to (the real one cannot be had). A plain Java
 * program on the JDK's HttpServer and Gson: it listens on 127.0.0.1 (port 18080 by default, as
 * ApiConstants.SERVER_URL), keeps merchants, users, orders, refunds, collection codes, balances,
 * withdrawals, agent relations, ads and the newest app version in memory, seeded from
 * stubs/backend/seed.json (or the file named by the system property "backend.seed"), and answers
 * the app's form POSTs at the paths of ApiConstants with the JSON its beans read (see Api).
 * It also serves what the answers point at: GET /pic/NAME.png (a solid-colour placeholder),
 * /h5/NAME.html (an ad's page), /mweb/help/NAME.jsp (a help page), /download/app.apk (a few
 * bytes), and /pay?ord=NO, which stands for the payer paying the order of a QR code.
 * <p>
 * Alone: {@code java com.talsaro.backend.BackendServer [port]}. From tests: {@link #start(int)}
 * once, {@link #reset()} between tests to seed the state again, {@link #stop()} at the end.
 */
public final class BackendServer {

	public static final int DEFAULT_PORT = 18080;

	private static final Object LOCK = new Object();
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([^;\"\\s]+)", Pattern.CASE_INSENSITIVE);
	private static final byte[] APK = "stand-in apk of the payment server stand-in\n".getBytes(StandardCharsets.UTF_8);

	private static HttpServer server;
	private static int port = DEFAULT_PORT;
	private static ExecutorService pool;
	private static Store store;
	private static final Map<String, byte[]> pictures = new HashMap<String, byte[]>();

	private BackendServer() {
	}

	public static void main(String[] args) {
		// the port of the app's server setting (xmweipay.server), unless one is given
		int port = args.length > 0 ? Integer.parseInt(args[0]) : URI.create(ApiConstants.SERVER_URL).getPort();
		start(port);
		System.out.println("payment server stand-in: http://127.0.0.1:" + port + "/");
	}

	/** Seeds the state and starts listening on 127.0.0.1:port; does nothing when already running. */
	public static synchronized void start(int port) {
		if (server != null) return;
		BackendServer.port = port;
		reset();
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException("cannot listen on 127.0.0.1:" + port, e);
		}
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", BackendServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server == null) return;
		server.stop(0);
		pool.shutdownNow();
		server = null;
	}

	/** Throws away all changes: merchants, users, tries, orders, bills, codes ... as in the seed. */
	public static void reset() {
		Store fresh = Store.load(new File(System.getProperty("backend.seed", "stubs/backend/seed.json")));
		// seeded codes name the default port; their host part follows the port listened on
		for (Store.Code c : fresh.codes) {
			c.CODE = c.CODE.replace("//localhost:" + DEFAULT_PORT + "/", "//localhost:" + port + "/");
		}
		synchronized (LOCK) {
			store = fresh;
			pictures.clear();
		}
	}

	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = params(ex);
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host == null ? "localhost:" + ex.getLocalAddress().getPort() : host) + "/";
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (path.matches("/pic/[^/]+\\.png")) {
				byte[] png = picture(name.substring(0, name.length() - 4));
				send(ex, png == null ? 404 : 200, "image/png", png);
			} else if (path.matches("/h5/[^/]+\\.html")) {
				String page = page(name.substring(0, name.length() - 5), false);
				send(ex, page == null ? 404 : 200, "text/html;charset=UTF-8", bytes(page));
			} else if (path.matches("/mweb/help/[^/]+\\.jsp")) {
				String page = page(name.substring(0, name.length() - 4), true);
				send(ex, page == null ? 404 : 200, "text/html;charset=UTF-8", bytes(page));
			} else if (path.equals("/download/app.apk")) {
				send(ex, 200, "application/vnd.android.package-archive", APK);
			} else {
				Map<String, Object> answer;
				synchronized (LOCK) {
					answer = Api.answer(store, path.substring(1), params, base);
				}
				if (answer == null) {
					send(ex, 404, "text/plain;charset=UTF-8", bytes("404 " + path));
				} else {
					send(ex, 200, "application/json;charset=UTF-8", bytes(GSON.toJson(answer)));
				}
			}
		} catch (Exception e) {
			try {
				send(ex, 500, "application/json;charset=UTF-8", bytes(GSON.toJson(Api.err("M99999", "系统错误：" + e))));
			} catch (IOException ignored) {
				// the client has gone
			}
		} finally {
			ex.close();
		}
	}

	private static byte[] bytes(String text) {
		return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		if (body == null) {
			body = bytes("404");
			type = "text/plain;charset=UTF-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * The query's and the form body's parameters. The body is read in the charset its Content-Type
	 * names (CreateCollectCodeActivity sends gb2312), else UTF-8; %XX and '+' (a space) are decoded
	 * as a server does, and text with a stray '%' is kept as is.
	 */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, params);
		Charset cs = StandardCharsets.UTF_8;
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher m = CHARSET.matcher(type == null ? "" : type);
		if (m.find()) {
			try {
				cs = Charset.forName(m.group(1));
			} catch (RuntimeException ignored) {
				// unknown charset: UTF-8
			}
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			body.write(buf, 0, n);
		}
		parseForm(new String(body.toByteArray(), cs), cs, params);
		return params;
	}

	private static void parseForm(String form, Charset cs, Map<String, String> into) {
		if (form == null) return;
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			into.put(decode(eq < 0 ? pair : pair.substring(0, eq), cs), eq < 0 ? "" : decode(pair.substring(eq + 1), cs));
		}
	}

	private static String decode(String text, Charset cs) {
		try {
			return URLDecoder.decode(text, cs.name());
		} catch (Exception e) {
			return text;
		}
	}

	/** A small PNG of one colour: the colour of the ad with that NAME. */
	private static byte[] picture(String name) throws IOException {
		synchronized (LOCK) {
			if (pictures.containsKey(name)) return pictures.get(name);
			for (Store.Ad ad : store.ads) {
				if (ad.NAME.equals(name)) {
					int w = 720, h = 300;
					int[] pixels = new int[w * h];
					Arrays.fill(pixels, 0xFF000000 | Integer.parseInt(ad.COLOR.replace("#", ""), 16));
					BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
					image.setRGB(0, 0, w, h, pixels, 0, w);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					ImageIO.write(image, "png", out);
					pictures.put(name, out.toByteArray());
					return out.toByteArray();
				}
			}
			return null;
		}
	}

	/** The H5 page of the ad, or with help the help page, with that NAME. */
	private static String page(String name, boolean help) {
		synchronized (LOCK) {
			for (Store.Ad ad : help ? store.help : store.ads) {
				if (ad.NAME.equals(name)) {
					return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
							+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + ad.TITLE
							+ "</title></head><body style=\"font-family:sans-serif;margin:16px\"><h2 style=\"color:" + ad.COLOR
							+ "\">" + ad.TITLE + "</h2><p>" + ad.TEXT + "</p></body></html>";
				}
			}
			return null;
		}
	}
}
