// Stand-in for the rates server and the banner server, which can't be had here.
// Run it from the project's folder: java stubs/RatesServer.java
// It listens on localhost:8787, where api.ApiClient points, and reads its files at each request:
//   POST /rates/GetRates      {"CompID":"1",...} -> {"d":[the rows of stubs/rates.txt whose CompID is "1"]}
//   POST /ads/GetShowImage    -> {"d":[{"ImageUrl": the Base64 of stubs/banner.png}]}
// rates.txt holds one rate a line: SQN,Amount,Backage,Status,BankAccNo,CompID
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RatesServer {
    static final Path DIR = Path.of("stubs");
    static final String[] FIELDS = {"SQN", "Amount", "Backage", "Status", "BankAccNo", "CompID"};
    static final Pattern COMP_ID = Pattern.compile("\"CompID\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8787), 0);
        server.createContext("/rates/GetRates", exchange -> {
            Matcher request = COMP_ID.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String compId = request.find() ? request.group(1) : null;
            StringJoiner rows = new StringJoiner(",", "{\"d\":[", "]}");
            for (String line : Files.readAllLines(DIR.resolve("rates.txt"))) {
                String[] values = line.split(",", -1);
                if (values.length == FIELDS.length && values[5].equals(compId)) {
                    StringJoiner row = new StringJoiner(",", "{", "}");
                    for (int i = 0; i < FIELDS.length; i++) {
                        row.add(quote(FIELDS[i]) + ":" + quote(values[i]));
                    }
                    rows.add(row.toString());
                }
            }
            reply(exchange, rows.toString());
        });
        server.createContext("/ads/GetShowImage", exchange -> {
            exchange.getRequestBody().readAllBytes();
            String image = Base64.getEncoder().encodeToString(Files.readAllBytes(DIR.resolve("banner.png")));
            reply(exchange, "{\"d\":[{\"ImageUrl\":" + quote(image) + "}]}");
        });
        server.start();
        System.out.println("Serving rates and banner on http://localhost:8787/");
    }

    static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
