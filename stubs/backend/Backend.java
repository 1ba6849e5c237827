package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend, which can't be had: one HTTP server on 127.0.0.1 that answers
 * from the files beside it. GET /config gives "base@@" and config.txt (the User-Agent of the app's
 * JSON client); /Apps/App12/api.php gives api.json; /Apps/App12/classes/NAME answers Parse's REST
 * queries from NAME.tsv, in the order they ask for; /files/ serves the files folder ("{base}" in
 * an M3U becomes this server's address), and any .wav path is a second of silence written here.
 * Each request is printed with its headers and kept in log.
 */
public class Backend
{
  public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
  private final File dir;
  private final HttpServer server;

  public Backend(File dir, int port) throws IOException
  {
    this.dir = dir;
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.setExecutor(Executors.newCachedThreadPool());
    server.createContext("/", this::handle);
    server.start();
  }

  public String base()
  {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop()
  {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException
  {
    String path = exchange.getRequestURI().getPath();
    StringBuilder entry = new StringBuilder(exchange.getRequestMethod() + " " + exchange.getRequestURI());
    exchange.getRequestHeaders().forEach((key, values) -> entry.append("\n  ").append(key).append(": ").append(String.join(", ", values)));
    System.out.println(entry);
    log.add(entry.toString());
    String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
    byte[] body;
    try {
      if (path.equals("/config")) {
        body = (base + "@@" + read("config.txt").trim()).getBytes(StandardCharsets.UTF_8);
      } else if (path.endsWith("/api.php")) {
        body = read("api.json").getBytes(StandardCharsets.UTF_8);
      } else if (path.contains("/classes/")) {
        // Parse's SDK sends a query as a POST whose JSON body holds its keys and "_method":"GET".
        Matcher order = Pattern.compile("\"order\"\\s*:\\s*\"([^\"]*)\"").matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        // Only "order" is read. A real Parse server also applies "where", "limit" and "skip",
        // while here every row comes back.
        body = query(path.substring(path.lastIndexOf('/') + 1), order.find() ? order.group(1) : null, base);
      } else if (path.endsWith(".wav")) {
        body = silence();
      } else if (path.startsWith("/files/") && path.endsWith(".m3u")) {
        body = read(path.substring(1)).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
      } else if (path.startsWith("/files/") && !path.contains("..")) {
        body = Files.readAllBytes(new File(dir, path.substring(1)).toPath());
      } else {
        throw new IOException("not found");
      }
    } catch (IOException e) {
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
      return;
    }
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private String read(String name) throws IOException
  {
    return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
  }

  /**
   * The rows of NAME.tsv, whose first line names the columns (a column "x:File" holds a Parse
   * file, left out where empty), sorted by the query's "order" keys, in Parse's {"results":[...]}
   * form.
   */
  private byte[] query(String className, String order, String base) throws IOException
  {
    List<String> lines = Files.readAllLines(new File(dir, className + ".tsv").toPath(), StandardCharsets.UTF_8);
    String[] columns = lines.get(0).split("\t");
    List<String[]> rows = new ArrayList<>();
    for (String line : lines.subList(1, lines.size())) {
      if (!line.trim().isEmpty()) {
        rows.add(line.split("\t"));
      }
    }
    if (order != null) {
      Comparator<String[]> comparator = (a, b) -> 0;
      for (String key : order.split(",")) {
        int column = columnIndex(columns, key.replace("-", ""));
        // Values compare as text, so "10" sorts before "9" here; Parse orders number fields by
        // value.
        Comparator<String[]> byKey = Comparator.comparing(row -> row[column]);
        comparator = comparator.thenComparing(key.startsWith("-") ? byKey.reversed() : byKey);
      }
      rows.sort(comparator);
    }
    StringBuilder json = new StringBuilder("{\"results\":[");
    for (int r = 0; r < rows.size(); r++) {
      json.append(r == 0 ? "{" : ",{");
      // Rows carry only the TSV columns; Parse also returns objectId, createdAt and updatedAt.
      for (int c = 0; c < columns.length; c++) {
        String value = rows.get(r)[c];
        if (value.startsWith("files/")) {
          value = base + "/" + value;
        }
        String[] column = columns[c].split(":");
        if (column.length > 1 && value.isEmpty()) {
          continue;
        }
        json.append(c == 0 ? "" : ",").append(quote(column[0])).append(':');
        if (column.length > 1) {
          json.append("{\"__type\":\"File\",\"name\":").append(quote(value.substring(value.lastIndexOf('/') + 1)))
              .append(",\"url\":").append(quote(value)).append('}');
        } else {
          json.append(quote(value));
        }
      }
      json.append('}');
    }
    return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
  }

  private static int columnIndex(String[] columns, String key)
  {
    for (int c = 0; c < columns.length; c++) {
      if (columns[c].split(":")[0].equals(key)) {
        return c;
      }
    }
    throw new IllegalArgumentException("no column " + key);
  }

  private static String quote(String value)
  {
    return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }

  /**
   * One second of silence as a WAV file: 8 kHz, mono, 16-bit PCM.
   */
  private static byte[] silence()
  {
    int data = 16000;
    ByteBuffer wav = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
    wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
    wav.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
    wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
    return wav.array();
  }

  public static void main(String[] args) throws IOException
  {
    Backend backend = new Backend(new File(args.length > 0 ? args[0] : "stubs/backend"), 8021);
    System.out.println("Backend stand-in on " + backend.base());
  }
}
