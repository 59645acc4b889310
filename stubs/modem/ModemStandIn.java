/*
 * Stands in for the satellite modem, a device the phone reaches over the modem's Wi-Fi access point
 * at the Wi-Fi DHCP gateway address: there is no modem on this host. A small HTTP server (the JDK's
 * com.sun.net.httpserver) on this machine's loopback answers what the app asks the modem for:
 * GET /cgi-bin/cgiclient?request={"FunctionName":...}, GET /cgi-bin/gui_diagnostic_report and the
 * certification REST calls under /tics/rest/certification/. It keeps a plain state: the
 * installation state (odu -> beam -> pointing_busy -> certification -> done), the active ODU type and
 * beam, the air MAC, the management IP and the pointing Es/N0, which rises while pointing runs.
 * The app's URLs carry no port, so the app reaches it on port 80 of the gateway (127.0.0.1).
 * Start: tests create it in-process (new ModemStandIn(80)); by hand:
 * java -cp target/classes:<gson jar> modem.ModemStandIn [port]
 */
package modem;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class ModemStandIn implements Closeable {
    private final Gson gson = new Gson();
    private final HttpServer server;

    private String installationState = "odu";
    private int activeOduTypeId = 1;
    private int activeBeamId = 1;
    private String airMac = "00:06:39:4a:10:01";
    private String mgmtIp = "10.44.1.2";
    private double esN0 = -3.0;
    private String session;
    private int statusPolls;

    public ModemStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/cgi-bin/cgiclient", this::cgi);
        server.createContext("/cgi-bin/gui_diagnostic_report", this::diagnosticReport);
        server.createContext("/tics/rest/certification/", this::certification);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new ModemStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("Modem stand-in on 127.0.0.1");
    }

    /** Another modem behind the same access point address, as after a Wi-Fi change. */
    public synchronized void setAirMac(String mac) {
        airMac = mac;
    }

    public synchronized String getInstallationState() {
        return installationState;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private synchronized void cgi(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String request = query == null ? "{}" : URLDecoder.decode(query.replaceFirst("^request=", ""), "UTF-8");
        JsonObject call = gson.fromJson(request, JsonObject.class);
        JsonObject params = call.has("Params") ? call.getAsJsonObject("Params") : new JsonObject();
        String function = call.has("FunctionName") ? call.get("FunctionName").getAsString() : "";
        Object data = null;
        switch (function) {
            case "GetPointingState":
                if (installationState.equals("pointing_busy")) esN0 = Math.min(esN0 + 1.5, 13.5);
                data = map("CorrectSatellite", "correct", "EsN0", esN0, "NetworkName", "Stand-in Network",
                        "RxLock", esN0 > 0, "SignalStrength", 60.0, "SignalStrengthDbm", -50.0,
                        "TerminalState", installationState, "ManualInstallationTxPolarization", 1);
                break;
            case "GetODUTypes":
                data = map("ODUTypes", Arrays.asList(map("Id", 1, "Description", "Stand-in 75cm Ku ILB2120"),
                        map("Id", 2, "Description", "Stand-in 1m Ku ILB2121")));
                break;
            case "GetActiveODUType":
                data = map("ODUTypeId", activeOduTypeId);
                break;
            case "GetODUTypeData":
                data = map("ElevationOffset", 22.0, "FeedReadingWhenRxHor", 0, "LinearPolarizationIndication", 0.0,
                        "PositiveFeedReading", "clockwise", "ReflectorType", "single-offset", "TransmitterType", "BUC");
                break;
            case "GetExistingBeams":
                data = map("Beams", Arrays.asList(1, 2));
                break;
            case "GetActiveBeam":
                data = map("BeamId", activeBeamId);
                break;
            case "GetBeamData":
                Map<String, Object> carrier = map("Enabled", true, "Freq", 11747000000L, "Polarization", 0,
                        "SymbolRate", 27500000, "TSMode", "DVB-S2");
                data = map("Hemisphere", "east", "OrbitalDegrees", 13.0, "DefaultInitialCarrier", 1,
                        "DefaultPointingCarrier", 1, "TxPolarization", 1, "PolarizationSkew", 0.0,
                        "InitialCarrier1", carrier, "PointingCarrier1", map("Carrier", carrier, "PolarizationSkew", 0.0));
                break;
            case "GetODUInformation":
                data = map("ODUInformation", map("RxPolarization", "Horizontal", "TxPolarization", "Linear",
                        "Alarms", map(), "Detected", true, "HWVersion", "1.0", "SerialNumber", "STANDIN01",
                        "SWVersion", "2.1.0", "TxPower_dBW", 3.5));
                break;
            case "GetInstallationState":
                data = installationState;
                break;
            case "GetAirMACAddress":
                data = map("AirMACAddress", airMac);
                break;
            case "GetMgmtIpAddress":
                data = map("MgmtIpAddress", mgmtIp);
                break;
            case "RestartInstallation":
                installationState = "odu";
                break;
            case "SetActiveODUType":
                activeOduTypeId = params.get("ODUTypeId").getAsInt();
                installationState = "beam";
                break;
            case "SetActiveBeam":
                activeBeamId = params.get("BeamId").getAsInt();
                break;
            case "StartPointing":
                installationState = "pointing_busy";
                esN0 = -3.0;
                break;
            case "StopPointing":
                installationState = "certification";
                break;
            case "SetCertificationResult":
                installationState = "done";
                break;
            default:
                send(exchange, 200, gson.toJson(map("RequestResult", map("Success", false))));
                return;
        }
        send(exchange, 200, gson.toJson(map("RequestData", data, "RequestResult", map("Success", true))));
    }

    private synchronized void diagnosticReport(HttpExchange exchange) throws IOException {
        StringBuilder report = new StringBuilder();
        for (int line = 0; line < 200; line++) {
            report.append("diagnostic ").append(line).append(": mac ").append(airMac)
                    .append(" state ").append(installationState).append('\n');
        }
        send(exchange, 200, report.toString());
    }

    private synchronized void certification(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/tics/rest/certification/".length());
        JsonObject body = exchange.getRequestMethod().equals("POST")
                ? gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class) : null;
        if (path.equals("authentication") && body != null && body.has("jwt")) {
            session = "standin" + System.nanoTime();
            statusPolls = 0;
            exchange.getResponseHeaders().add("Set-Cookie", "TICSSESSION=" + session + "; Path=/");
            send(exchange, 200, gson.toJson(map("certificationRequired", true)));
            return;
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (session == null || cookie == null || !cookie.contains("TICSSESSION=" + session)) {
            send(exchange, 401, "{}");
        } else if (path.equals("location/validation") && body != null) {
            send(exchange, 200, gson.toJson(map("valid", true)));
        } else if (path.equals("start") && body != null) {
            send(exchange, 200, gson.toJson(map("certificationRequired", true)));
        } else if (path.equals("status")) {
            boolean passed = ++statusPolls > 1;
            send(exchange, 200, gson.toJson(map("status", map("name", passed ? "PASSED" : "WAITING", "description", "Stand-in"),
                    "measuredFwEsN0", String.valueOf(esN0), "targetFwEsN0", "10.0", "measuredRtnCN0", "62.0", "targetRtnCN0", "58.0")));
        } else {
            send(exchange, 404, "{}");
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", body.startsWith("{") ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
