package updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the update server's update.php: answers a query whose appversion is lower than the
 * newest version code with the newest version's address, and any other with an empty body.
 * Run it as: java -cp target/classes updateserver.UpdateServer PORT NEWEST_VERSION_CODE ADDRESS
 */
public class UpdateServer {
    public final HttpServer server;
    public final List<String> queries = new CopyOnWriteArrayList<>();

    public UpdateServer(int port, final int newest, final String address) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/com.norvara.popdw/update.php", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            queries.add(query);
            Matcher m = Pattern.compile("(^|&)appversion=(\\d+)").matcher(query == null ? "" : query);
            byte[] body = (m.find() && Integer.parseInt(m.group(2)) < newest ? address : "")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new UpdateServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2]);
        System.out.println("update server on 127.0.0.1:" + args[0]);
    }
}
