// Stand-in for the log collector at https://www.logcollector.example/log_dump.php, a server that
// can't be had: a small HTTPS server on this machine's port 443 that stores each post's form fields
// in posts, where a run or test reads them, and answers 200. Settings, not code, point the name
// here: the hosts file stubs/hosts is handed to the test JVM (-Djdk.net.hosts.file), and the
// keystore stubs/logcollector.jks, made once with keytool for www.logcollector.example, holds the
// server's key and is the JVM's trust store (-Djavax.net.ssl.trustStore).
package host;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LogCollector {
	public static final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private static HttpsServer server;

	public static void start() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/log_dump.php", exchange -> {
			Map<String, String> fields = new LinkedHashMap<String, String>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] field = pair.split("=", 2);
				fields.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
			}
			posts.add(fields);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	public static void stop() {
		server.stop(0);
		posts.clear();
	}
}
