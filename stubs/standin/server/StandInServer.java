// Stand-in for the app's backend server, for runs and tests on this machine: HTTP plumbing, routing and the reply envelope.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台服务替身：一个端口同时提供主接口 /chipset-web/ 与图片接口 /majordomo/，只监听 127.0.0.1。
 * 业务失败一律 HTTP 200 + 非200 code + message；上传的文件在 /majordomo/files/名称 上提供。
 */
public class StandInServer {

    private static final String MAIN = "/chipset-web/";
    private static final String PICTURE = "/majordomo/";

    private final HttpServer mServer;
    private final ExecutorService mPool;
    private final ServerState mState;
    private final String mHost;

    /**
     * 启动服务（port 为 0 时取一个空闲端口），状态从数据文件载入
     */
    public static StandInServer start(int port, String dataFile) {
        try {
            return new StandInServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StandInServer(int port, String dataFile) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mHost = "http://127.0.0.1:" + mServer.getAddress().getPort();
        String seed = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        mState = new ServerState(seed, getBaseUrl(), getPictureBaseUrl());
        mPool = Executors.newCachedThreadPool();
        mServer.setExecutor(mPool);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String getBaseUrl() {
        return mHost + MAIN;
    }

    public String getPictureBaseUrl() {
        return mHost + PICTURE;
    }

    public void stop() {
        mServer.stop(0);
        mPool.shutdownNow();
    }

    /**
     * 该手机号最近一次生成的短信验证码
     */
    public String smsCodeFor(String phone) {
        return mState.smsCodeFor(phone);
    }

    /**
     * 收到的全部意见反馈（userId, advice, picture, createdate）
     */
    public JSONArray advices() {
        return mState.advices();
    }

    /**
     * 轮播资讯本身（不是副本）：改动它就是后台改了轮播
     */
    public JSONArray banners() {
        return mState.banners();
    }

    /**
     * 参数：[端口 [数据文件]]，默认 8080 与 stubs/server-data.json
     */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String dataFile = args.length > 1 ? args[1] : "stubs/server-data.json";
        StandInServer server = start(port, dataFile);
        System.out.println("Stand-in server running (Ctrl+C stops it)");
        System.out.println("Main base:    " + server.getBaseUrl());
        System.out.println("Picture base: " + server.getPictureBaseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith(PICTURE + "files/")) {
                byte[] file = mState.file(path.substring((PICTURE + "files/").length()));
                reply(exchange, file == null ? 404 : 200, contentType(path), file == null ? new byte[0] : file);
            } else if (path.equals(PICTURE + "upload/pictures")) {
                byte[][] part = filePart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                JSONObject result = part == null ? ServerState.fail("没有上传文件！")
                        : mState.upload(new String(part[0], StandardCharsets.UTF_8), part[1]);
                replyJson(exchange, result);
            } else if (path.startsWith(MAIN + "information/article/")) {
                String html = mState.article(path.substring((MAIN + "information/article/").length()));
                reply(exchange, html == null ? 404 : 200, "text/html; charset=UTF-8",
                        String.valueOf(html).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(MAIN) || path.startsWith(PICTURE)) {
                Map<String, String> params = new HashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
                String endpoint = path.substring(path.startsWith(MAIN) ? MAIN.length() : PICTURE.length());
                replyJson(exchange, mState.call(endpoint, params));
            } else {
                replyJson(exchange, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void replyJson(HttpExchange exchange, JSONObject result) throws IOException {
        if (result == null) {
            reply(exchange, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 200, "application/json; charset=UTF-8", result.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    /**
     * application/x-www-form-urlencoded（UTF-8）
     */
    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * multipart/form-data 中名为 file 的部分：{文件名, 内容}，没有时返回 null
     */
    private static byte[][] filePart(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) return null;
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 把每个字节映射成一个字符，切分后可原样还原
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            if (!headers.contains("name=\"file\"")) continue;
            int nameAt = headers.indexOf("filename=\"");
            String fileName = nameAt < 0 ? "file" : headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            return new byte[][]{fileName.getBytes(StandardCharsets.ISO_8859_1), content.getBytes(StandardCharsets.ISO_8859_1)};
        }
        return null;
    }
}
