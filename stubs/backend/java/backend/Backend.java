/*
 * Stand-in for the card issuer's backend (/live/wheretoenjoyv3.0/ on mobile-backend.example,
 * api.example, backend.example, sync.example, service.example and app-backend.example), which
 * cannot be reached here. It serves the same requests from stubs/backend/data/data.json, on
 * 127.0.0.1 port 80 (http) and 443 (https), and keeps what the app posts while it runs. The JVM
 * reaches it through -Djdk.net.hosts.file=stubs/hosts; see the README.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {
	static final String BASE = "/live/wheretoenjoyv3.0/";
	static final String SUSPENDED = "Your Card is Suspended.Please Contact Your Card Issuer";
	static final String RUNNING = "evbenia.backend.servers";
	static final File DIR = new File(System.getProperty("evbenia.data", "stubs/backend/data"));

	/** The live data: the arrays of data.json and what the app has posted since. */
	public static JSONObject data;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("backend: listening on 127.0.0.1:80 and :443");
		Thread.currentThread().join();
	}

	/** Starts the servers with the data of data.json, replacing any that run in this JVM. */
	public static synchronized void start() throws Exception {
		stop();
		data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), "UTF-8"));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		HttpServer[] servers = { http, https };
		for (HttpServer server : servers) {
			server.createContext(BASE, Backend::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		System.getProperties().put(RUNNING, servers);
	}

	/** Stops the servers that run in this JVM, if any. */
	public static synchronized void stop() {
		HttpServer[] running = (HttpServer[]) System.getProperties().remove(RUNNING);
		if (running != null) {
			for (HttpServer server : running)
				server.stop(0);
		}
	}

	static SSLContext sslContext() throws Exception {
		char[] password = "evbenia".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(System.getProperty("evbenia.keystore", "target/backend.jks"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring(BASE.length());
			Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
			params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
			if (path.startsWith("files/")) {
				File file = new File(new File(DIR, "files"), path.substring("files/".length()));
				send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
			} else if (path.equals("getBenefitImage.php")) {
				byte[] image = benefitImage(params);
				send(exchange, image != null ? 200 : 404, image != null ? image : new byte[0]);
			} else {
				JSONObject reply;
				synchronized (Backend.class) {
					reply = reply(path, params);
				}
				if (reply == null) {
					send(exchange, 404, new byte[0]);
				} else {
					send(exchange, 200, new JSONObject().put("response", reply).toString().getBytes("UTF-8"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
		}
	}

	static JSONObject reply(String path, Map<String, String> p) throws JSONException {
		switch (path) {
		case "webservice2/login.php":
			return login(p);
		case "webservice2/pushtoken.php":
			JSONObject member = find("members", "userId", p.get("userid"));
			if (member == null)
				return status("Failed");
			member.put("pushtoken", p.get("pushtoken"));
			return status("Success");
		case "webservice2/wteDeatil.php":
			return sync(p);
		case "webservice2/isave.php":
			return isave(p);
		case "webservice2/fav.php":
			return fav(p);
		default:
			return null;
		}
	}

	static JSONObject login(Map<String, String> p) throws JSONException {
		JSONObject member = find("members", "email", p.get("email"));
		if (member == null || !member.getString("password").equals(p.get("password"))) {
			return new JSONObject().put("errorFlag", "2").put("msg", "Invalid email or password");
		}
		JSONObject issuer = find("issuers", "name", member.getString("CardIssuer"));
		return new JSONObject().put("errorFlag", "0").put("userId", member.getString("userId"))
				.put("email", member.getString("email")).put("CardIssuer", member.getString("CardIssuer"))
				.put("first_name", member.getString("first_name")).put("last_name", member.getString("last_name"))
				.put("member_ID", member.getString("member_ID")).put("CardImage", issuer.getString("CardImage"))
				.put("CardLogo", issuer.getString("CardLogo"))
				.put("CardIssuerWelcome", issuer.getString("CardIssuerWelcome"))
				.put("CardIssuerInfo", issuer.getString("CardIssuerInfo"));
	}

	/** Everything with lastSync "", else what changed or went since lastSync; a suspended issuer also gets its msg. */
	static JSONObject sync(Map<String, String> p) throws JSONException {
		JSONObject issuer = find("issuers", "name", p.get("CardIssuer"));
		if (issuer == null) {
			return new JSONObject().put("msg", SUSPENDED);
		}
		String since = p.get("lastSync") == null ? "" : p.get("lastSync");
		boolean full = since.isEmpty();
		JSONObject r = new JSONObject();
		if (issuer.optBoolean("suspended"))
			r.put("msg", SUSPENDED);
		for (String kind : new String[] { "BenefitData", "BenefitBranch", "Category", "Location", "Message" }) {
			JSONArray rows = new JSONArray();
			JSONArray all = data.getJSONArray(kind);
			for (int i = 0; i < all.length(); i++) {
				JSONObject row = all.getJSONObject(i);
				boolean mine = !kind.equals("Message") || row.getString("cardissuer").equals(issuer.getString("name"));
				if (mine && (full || row.optString("updated").compareTo(since) >= 0))
					rows.put(strip(row));
			}
			r.put(kind, rows);
		}
		JSONArray isave = new JSONArray(), favourite = new JSONArray();
		if (full) {
			JSONArray all = data.getJSONArray("Isave");
			for (int i = 0; i < all.length(); i++) {
				JSONObject row = all.getJSONObject(i);
				if (row.getString("user_id").equals(p.get("userId"))) {
					JSONObject benefit = find("BenefitData", "id", row.getString("benefit_id"));
					isave.put(new JSONObject().put("beneift_name", benefit == null ? "" : benefit.getString("BenefitName"))
							.put("benefit_id", row.getString("benefit_id")).put("branch_id", row.getString("branch_id"))
							.put("amount", row.getString("amount")).put("date_created", row.getString("date_created")));
				}
			}
			all = data.getJSONArray("Favourite");
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("user_id").equals(p.get("userId")))
					favourite.put(all.getJSONObject(i));
			}
		}
		r.put("Isave", isave).put("Favourite", favourite);
		String[][] deletions = { { "BenefitData", "DeletedBenefit" }, { "BenefitBranch", "DeletedBranch" },
				{ "Location", "DeletedLocation" }, { "Category", "DeletedCategory" } };
		for (String[] d : deletions) {
			JSONArray rows = new JSONArray();
			JSONArray deleted = data.getJSONArray("deleted");
			for (int i = 0; i < deleted.length() && !full; i++) {
				JSONObject row = deleted.getJSONObject(i);
				if (row.getString("kind").equals(d[0]) && row.getString("updated").compareTo(since) >= 0) {
					String id = row.getString("id");
					if (d[0].equals("BenefitData"))
						rows.put(new JSONObject().put("id", id).put("benefit_id", id));
					else if (d[0].equals("BenefitBranch"))
						rows.put(new JSONObject().put("branch_id", id));
					else if (d[0].equals("Location"))
						rows.put(new JSONObject().put("location_id", id));
					else
						rows.put(new JSONObject().put("category_id", id));
				}
			}
			r.put(d[1], rows);
		}
		return r.put("LastSyncTime", now());
	}

	/** A member's saved amounts: update and delete find the row by member, branch and date_saved. */
	static JSONObject isave(Map<String, String> p) throws JSONException {
		JSONArray rows = data.getJSONArray("Isave");
		String now = now();
		if ("insert".equals(p.get("mode"))) {
			rows.put(new JSONObject().put("user_id", p.get("user_id")).put("benefit_id", p.get("benefit_id"))
					.put("branch_id", p.get("branch_id")).put("amount", p.get("amount"))
					.put("date_created", p.get("date_saved")));
			return status("Success").put("date_updated", now);
		}
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.getString("user_id").equals(p.get("user_id")) && row.getString("branch_id").equals(p.get("branch_id"))
					&& row.getString("date_created").equals(p.get("date_saved"))) {
				if ("update".equals(p.get("mode"))) {
					row.put("amount", p.get("amount")).put("date_created", now);
				} else if ("delete".equals(p.get("mode"))) {
					rows.remove(i);
				} else {
					break;
				}
				return status("Success").put("date_updated", now);
			}
		}
		return status("Failed").put("msg", "No such saving");
	}

	static JSONObject fav(Map<String, String> p) throws JSONException {
		JSONArray rows = data.getJSONArray("Favourite");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.getString("user_id").equals(p.get("user_id")) && row.getString("branch_id").equals(p.get("branch_id"))) {
				if ("delete".equals(p.get("mode")))
					rows.remove(i);
				return status("Success");
			}
		}
		if ("insert".equals(p.get("mode"))) {
			rows.put(new JSONObject().put("user_id", p.get("user_id")).put("benefit_id", p.get("benefit_id"))
					.put("branch_id", p.get("branch_id")));
			return status("Success");
		}
		return status("Failed");
	}

	/** The benefit's own image (RighthandImage1) scaled to width x height, as PNG. */
	static byte[] benefitImage(Map<String, String> p) throws Exception {
		JSONObject benefit;
		synchronized (Backend.class) {
			benefit = find("BenefitData", "id", p.get("id"));
		}
		if (benefit == null)
			return null;
		String url = benefit.getString("RighthandImage1");
		BufferedImage source = ImageIO.read(new File(new File(DIR, "files"), url.substring(url.lastIndexOf('/') + 1)));
		int width = Integer.parseInt(p.get("width")), height = Integer.parseInt(p.get("height"));
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		image.createGraphics().drawImage(source, 0, 0, width, height, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Marks a row as changed now, so that the next sync sends it. */
	public static synchronized void changed(JSONObject row) throws JSONException {
		row.put("updated", now());
	}

	/** Removes the row of that kind with that id, so that the next sync deletes it. */
	public static synchronized void deleted(String kind, String id) throws JSONException {
		JSONArray rows = data.getJSONArray(kind);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("id").equals(id))
				rows.remove(i);
		}
		data.getJSONArray("deleted").put(new JSONObject().put("kind", kind).put("id", id).put("updated", now()));
	}

	/** The first row of data[kind] whose key equals value (ignoring case), or null. */
	public static JSONObject find(String kind, String key, String value) throws JSONException {
		JSONArray rows = data.getJSONArray(kind);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString(key).equalsIgnoreCase(String.valueOf(value)))
				return rows.getJSONObject(i);
		}
		return null;
	}

	static JSONObject strip(JSONObject row) throws JSONException {
		JSONObject copy = new JSONObject(row.toString());
		copy.remove("updated");
		return copy;
	}

	static JSONObject status(String status) throws JSONException {
		return new JSONObject().put("status", status);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static Map<String, String> form(String text) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (text == null || text.isEmpty())
			return params;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
