/*
 * Serves PUT /dp_history_list on localhost. It reads dev_id, dp_id_list and the dateline window
 * from the JSON body, lists matching readings in file order with dateline in milliseconds, and
 * answers 405 to other methods and 400 to bodies that fail.
 */
package stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Stand-in for the history service: answers "PUT /dp_history_list" from the recorded device
 * readings (see RecordedReadings) on this machine. Run with the port as its argument (8088 by
 * default), the address the app's setting "wifibbq.api.url" points at.
 */
public class HistoryServer {

    /** Starts the server on port (0 for a free one) of this machine. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/dp_history_list", HistoryServer::answer);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        if (!"PUT".equals(exchange.getRequestMethod())) {
            status = 405;
            body = "{\"error\":\"PUT only\"}";
        } else {
            try {
                JSONObject request = JSONObject.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                List<Integer> dpIds = request.getJSONArray("dp_id_list").toJavaList(Integer.class);
                JSONArray list = new JSONArray();
                for (RecordedReadings.Reading reading : RecordedReadings.between(request.getString("dev_id"), dpIds,
                        request.getLongValue("dateline_begin"), request.getLongValue("dateline_end"))) {
                    JSONObject point = new JSONObject();
                    point.put("dp_id", reading.dpId);
                    point.put("dp_value", reading.value);
                    point.put("dateline", reading.time);
                    list.add(point);
                }
                JSONObject answer = new JSONObject();
                answer.put("list", list);
                body = answer.toJSONString();
            } catch (RuntimeException e) {
                status = 400;
                body = "{\"error\":\"bad request\"}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        start(port);
        System.out.println("history server on http://localhost:" + port + "/ answering from "
                + System.getProperty("bbq.readings", "stubs/readings.csv"));
    }
}
