/*
 * Serves mod update choices as JSON. The constructor reads config/updater.properties, downloads
 * the index it names and builds the offers once. apply then handles requests and returns the whole
 * state: the offers, the choices made and the last error. Offers are never recomputed, so an
 * ignore shows only in a service built later.
 */
package dev.tc4.updater.bootstrap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Properties;
import java.util.function.Function;

/**
 * One per game session, in the game folder; every response is the whole state.
 */
public final class UpdaterService implements Function<String, String> {
    private static UpdaterService session;
    private final Path settings;
    private final Path mods;
    private final Properties properties = new Properties();
    private final JsonObject state = new JsonObject();
    private final JsonArray offers = new JsonArray();
    public static Function<String, String> clientBridge() throws IOException {
        // Path.of("") resolves against the working directory, so the single service reads config
        // and mods from wherever the game was started.
        if (session == null) session = new UpdaterService(Path.of(""));
        return session;
    }
    /**
     * Offers are worked out once: index entries whose mod is installed at another, not ignored, version.
     */
    UpdaterService(Path game) throws IOException {
        settings = game.resolve("config/updater.properties");
        mods = game.resolve("mods");
        state.add("offers", offers);
        state.add("choices", new JsonObject());
        if (Files.exists(settings)) try (Reader reader = Files.newBufferedReader(settings)) { properties.load(reader); }
        String index = properties.getProperty("index");
        // Without an index setting no offers exist, so every action except snapshot fails with No
        // offer for its id.
        if (index == null) return;
        for (JsonElement element : JsonParser.parseString(new String(download(index), StandardCharsets.UTF_8)).getAsJsonArray()) {
            JsonObject entry = element.getAsJsonObject();
            String id = entry.get("modid").getAsString();
            String version = entry.get("version").getAsString();
            try (DirectoryStream<Path> jars = Files.newDirectoryStream(mods, id + "-*.jar")) {
                for (Path jar : jars) {
                    // Strips the id, its dash and the .jar suffix: under id a, the file a-1.jar
                    // gives 1.
                    String installed = jar.getFileName().toString().substring(id.length() + 1).replaceAll("\\.jar$", "");
                    // The ignore setting matches one exact version: ignore.e=2 still lets an index
                    // version 3 through.
                    if (installed.equals(version) || version.equals(properties.getProperty("ignore." + id))) continue;
                    entry.addProperty("currentVersion", installed);
                    offers.add(entry);
                }
            }
        }
    }
    /**
     * A choice is recorded only once its work succeeds; a failure records nothing.
     */
    @Override
    public String apply(String request) {
        // Malformed JSON or a missing action throws out of apply here, before the try.
        JsonObject body = JsonParser.parseString(request).getAsJsonObject();
        String action = body.get("action").getAsString();
        String error = "";
        // Snapshot skips all work and just returns the state with an empty error.
        if (!action.equals("snapshot")) try {
            String id = body.get("modid").getAsString();
            JsonObject offer = null;
            for (JsonElement element : offers)
                if (element.getAsJsonObject().get("modid").getAsString().equals(id)) offer = element.getAsJsonObject();
            // Only offers are searched, so a mod that is installed but up to date or ignored also
            // fails here.
            if (offer == null) throw new IllegalArgumentException("No offer for " + id);
            String version = offer.get("version").getAsString();
            if (action.equals("update")) {
                byte[] jar = download(offer.get("url").getAsString());
                if (!HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(jar)).equalsIgnoreCase(offer.get("sha256").getAsString()))
                    throw new IOException("Checksum mismatch for " + id);
                // The new jar is written before the old one is deleted, so a failed download,
                // checksum or write leaves the installed jar in place.
                Files.write(mods.resolve(id + "-" + version + ".jar"), jar);
                Files.delete(mods.resolve(id + "-" + offer.get("currentVersion").getAsString() + ".jar"));
            } else if (action.equals("ignore")) {
                properties.setProperty("ignore." + id, version);
                // Rewrites the whole properties file, keeping the index and the other ignores it
                // was loaded with.
                try (Writer writer = Files.newBufferedWriter(settings)) { properties.store(writer, null); }
            }
            // Any other action, such as skip, only reaches this line; a later action for the same
            // id replaces the earlier one.
            state.getAsJsonObject("choices").addProperty(id, action);
        } catch (Exception failure) {
            error = String.valueOf(failure.getMessage());
        }
        state.addProperty("error", error);
        return state.toString();
    }
    private static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) { return in.readAllBytes(); }
    }
}
