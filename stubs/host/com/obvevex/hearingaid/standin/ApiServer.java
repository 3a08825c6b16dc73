/*
 * Stand-in for the clinic's API server: serves the patients and fittings of a data file on this
 * machine (stubs/host-data/patients.json unless a path is given) over HTTP.
 * Run: ApiServer [port [patients.json]]; the app reaches it through RetrofitClient's base URL setting.
 */
package com.obvevex.hearingaid.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ApiServer {
    private final HttpServer server;
    private final JsonObject patients;

    /** Port 0 takes a free port; patients holds the data file's "patients" object, keyed by patient id. */
    public ApiServer(int port, JsonObject patients) throws IOException {
        this.patients = patients;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/app/patient", ex -> answer(ex, "id", "profile"));
        server.createContext("/app/profile", ex -> answer(ex, "patient_uid", "fitting"));
        server.start();
    }

    public static JsonObject readPatients(Reader reader) {
        return new JsonParser().parse(reader).getAsJsonObject().getAsJsonObject("patients");
    }

    /** The data file that ships beside the stand-in. */
    public static JsonObject defaultPatients() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/patients.json")) {
            return readPatients(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange ex, String param, String part) throws IOException {
        String id = query(ex.getRequestURI().getRawQuery(), param);
        JsonObject patient = id == null ? null : findPatient(id);
        JsonObject body = new JsonObject();
        int status = patient == null ? 404 : 200;
        body.addProperty("status", status);
        body.addProperty("code", status);
        body.addProperty("message", patient == null ? "Patient not found" : "OK");
        if (patient != null) {
            body.add("data", patient.get(part));
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** By patient id, or by the profile's patient_uid. */
    private JsonObject findPatient(String id) {
        if (patients.has(id)) {
            return patients.getAsJsonObject(id);
        }
        for (String key : patients.keySet()) {
            JsonObject profile = patients.getAsJsonObject(key).getAsJsonObject("profile");
            if (profile.has("patient_uid") && id.equals(profile.get("patient_uid").getAsString())) {
                return patients.getAsJsonObject(key);
            }
        }
        return null;
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        JsonObject patients = args.length > 1
                ? readPatients(Files.newBufferedReader(Path.of(args[1])))
                : defaultPatients();
        System.out.println("API stand-in at " + new ApiServer(port, patients).baseUrl());
    }
}
