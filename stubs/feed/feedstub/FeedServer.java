/*
 * Stand-in for the video site's feed, which can't be had here: a small HTTP server that serves
 * the posts of posts.tsv as WordPress-style "?json=1" pages, 10 a page, newest first.
 * /page/N/ holds all posts, /tecnicas/page/N/ and /tecnicas/<slug>/page/N/ one category's.
 * It answers any host name and takes GET and POST. Run on its own (port 80, as root):
 *   java stubs/feed/feedstub/FeedServer.java stubs/feed/posts.tsv
 */
package feedstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedServer {

	private static final int POR_PAGINA = 10;
	private static final Pattern CAMINHO = Pattern.compile("^/(?:(tecnicas)/(?:([a-z-]+)/)?)?page/([0-9]+)/?$");

	private static HttpServer server;

	/** Each line of the data file: id, categories (slug:Title|slug:Title), thumbnail, title, content, tab-separated. */
	public static void start(String dados, int porta) throws IOException {
		final List<String[]> posts = new ArrayList<String[]>();
		for (String linha : Files.readAllLines(Paths.get(dados), StandardCharsets.UTF_8)) {
			if (!linha.isEmpty() && !linha.startsWith("#")) {
				posts.add(linha.split("\t", 5));
			}
		}
		posts.sort(Comparator.comparingInt((String[] p) -> Integer.parseInt(p[0])).reversed());
		server = HttpServer.create(new InetSocketAddress(porta), 0);
		server.createContext("/", troca -> responde(troca, posts));
		server.start();
	}

	public static void stop() {
		server.stop(0);
	}

	private static void responde(HttpExchange troca, List<String[]> posts) throws IOException {
		Matcher m = CAMINHO.matcher(troca.getRequestURI().getPath());
		byte[] corpo;
		if (m.matches()) {
			String categoria = m.group(2) != null ? m.group(2) : m.group(1);
			List<String[]> escolhidos = new ArrayList<String[]>();
			for (String[] p : posts) {
				if (categoria == null || ("|" + p[1]).contains("|" + categoria + ":")) {
					escolhidos.add(p);
				}
			}
			int inicio = (Integer.parseInt(m.group(3)) - 1) * POR_PAGINA;
			// Only a posts array; the JSON API's real replies also carry status and count fields.
			StringBuilder json = new StringBuilder("{\"posts\":[");
			for (int i = Math.max(inicio, 0); i < escolhidos.size() && i < inicio + POR_PAGINA; i++) {
				String[] p = escolhidos.get(i);
				json.append(i > inicio ? "," : "").append("{\"id\":").append(p[0]);
				json.append(",\"title\":").append(texto(p[3]));
				json.append(",\"thumbnail\":").append(texto(p[2]));
				// Each category gets just slug and title here; real ones add an id, description
				// and post count.
				json.append(",\"categories\":[");
				String[] categorias = p[1].split("\\|");
				for (int c = 0; c < categorias.length; c++) {
					String[] partes = categorias[c].split(":", 2);
					json.append(c > 0 ? "," : "").append("{\"slug\":").append(texto(partes[0]))
							.append(",\"title\":").append(texto(partes[1])).append("}");
				}
				json.append("],\"content\":").append(texto(p[4])).append("}");
			}
			corpo = json.append("]}").toString().getBytes(StandardCharsets.US_ASCII);
			troca.getResponseHeaders().set("Content-Type", "application/json");
			troca.sendResponseHeaders(200, corpo.length);
		} else {
			corpo = "not found".getBytes(StandardCharsets.US_ASCII);
			troca.sendResponseHeaders(404, corpo.length);
		}
		try (OutputStream out = troca.getResponseBody()) {
			out.write(corpo);
		}
	}

	/** A JSON string in plain ASCII: each other character as a \\uXXXX escape. */
	private static String texto(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? args[0] : "stubs/feed/posts.tsv", 80);
	}
}
