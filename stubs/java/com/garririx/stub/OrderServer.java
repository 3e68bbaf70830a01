/*
 * Stand-in for the SDK order service (the config value OrderUrl), which can't be had here: each
 * form POST makes a new order with the product id, order type and order info it was sent, and the
 * order is answered as JSON.
 */
package com.garririx.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrderServer extends StubServer {
    /** The orders made, each as answered. */
    public final List<String> orders = new CopyOnWriteArrayList<>();

    public static OrderServer start(int port) throws IOException {
        return (OrderServer) new OrderServer().start(port, "/");
    }

    /** Usage: OrderServer <port>; OrderUrl is then http://127.0.0.1:<port>/order */
    public static void main(String[] args) throws IOException {
        start(port(args));
    }

    @Override
    protected String answer(HttpExchange exchange, String body) {
        Map<String, String> info = new TreeMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                info.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String productID = info.remove("ProductID");
        String orderType = info.remove("OrderType");
        if (productID == null || orderType == null) {
            return null;
        }
        StringBuilder json = new StringBuilder("{\"OrderID\":")
                .append(quote(String.format("%d%04d", System.currentTimeMillis(), orders.size() + 1)))
                .append(",\"ProductID\":").append(quote(productID))
                .append(",\"OrderType\":").append(quote(orderType))
                .append(",\"OrderInfo\":{");
        String sep = "";
        for (Map.Entry<String, String> e : info.entrySet()) {
            json.append(sep).append(quote(e.getKey())).append(':').append(quote(e.getValue()));
            sep = ",";
        }
        String order = json.append("}}").toString();
        orders.add(order);
        System.out.println("order " + order);
        return order;
    }
}
