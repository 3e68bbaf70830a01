/*
 * Stand-in for the crash/step report server (http://crash.sdk-report.example/api/report.ashx and
 * /api/stepnew.ashx), which can't be had here: it takes the JSON reports MQCrashService posts,
 * keeps each one and prints it.
 */
package com.garririx.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportServer extends StubServer {
    public static final String REPORT = "/api/report.ashx";
    public static final String STEP = "/api/stepnew.ashx";

    /** One report as it arrived. */
    public static final class Report {
        public final String path;
        public final String json;

        Report(String path, String json) {
            this.path = path;
            this.json = json;
        }
    }

    public final List<Report> reports = new CopyOnWriteArrayList<>();

    public static ReportServer start(int port) throws IOException {
        return (ReportServer) new ReportServer().start(port, REPORT, STEP);
    }

    /** Usage: ReportServer <port> */
    public static void main(String[] args) throws IOException {
        start(port(args));
    }

    @Override
    protected String answer(HttpExchange exchange, String body) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String path = exchange.getRequestURI().getPath();
        if (type == null || !type.startsWith("application/json") || !body.trim().startsWith("{")
                || !(REPORT.equals(path) || STEP.equals(path))) {
            return null;
        }
        reports.add(new Report(path, body));
        System.out.println("report #" + reports.size() + " " + path + " " + body);
        return "{\"Result\":0,\"ReportNo\":" + reports.size() + "}";
    }
}
