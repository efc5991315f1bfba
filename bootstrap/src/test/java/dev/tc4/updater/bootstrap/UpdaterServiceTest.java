/*
 * Checks UpdaterService against a temporary game folder whose index is read through file URLs. It
 * tests which installed mods are offered and that an ignore drops its mod from the next service.
 * It also tests that update replaces a jar only when the download's checksum matches.
 */
package dev.tc4.updater.bootstrap;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdaterServiceTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private Path game;
    /**
     * Offers new.jar: a with a wrong checksum, f with the right one; c is not installed; d and e ignore 2.
     */
    @Before
    public void layOut() throws Exception {
        game = folder.getRoot().toPath();
        Files.createDirectories(game.resolve("config"));
        Files.createDirectories(game.resolve("mods"));
        for (String jar : "a-1 b-2 d-1 e-1 f-1".split(" ")) Files.writeString(game.resolve("mods/" + jar + ".jar"), "old");
        Files.writeString(game.resolve("new.jar"), "new");
        Files.writeString(game.resolve("index.json"), "[" + entry("a", "2", "0") + "," + entry("b", "2", "") + "," + entry("c", "2", "") + "," + entry("d", "2", "")
            + "," + entry("e", "3", "") + "," + entry("f", "2", "11507a0e2f5e69d5dfa40a62a1bd7b6ee57e6bcd85c67c9b8431b36fff21c437") + "]");
        // The URI of an existing folder ends in a slash, so appending index.json gives the file's
        // URI.
        Files.writeString(game.resolve("config/updater.properties"), "index=" + game.toUri() + "index.json\nignore.d=2\nignore.e=2");
    }
    private String entry(String id, String version, String sha256) {
        return "{\"modid\":\"" + id + "\",\"version\":\"" + version + "\",\"url\":\"" + game.toUri() + "new.jar\",\"sha256\":\"" + sha256 + "\"}";
    }
    private static JsonObject send(UpdaterService service, String action, String id) {
        return JsonParser.parseString(service.apply("{\"action\":\"" + action + "\",\"modid\":\"" + id + "\"}")).getAsJsonObject();
    }
    /**
     * Each offer as its modid and current version.
     */
    private static String offered(UpdaterService service) {
        // Turns each offer object into its modid and currentVersion, such as a1; this needs
        // one-character values and currentVersion as the last property.
        return send(service, "snapshot", "").get("offers").toString().replaceAll("\\{\"modid\":\"(\\w)[^}]*\"currentVersion\":\"(\\w)\"}", "$1$2");
    }
    @Test
    public void offersModsInstalledAtAnotherVersionNotIgnored() throws Exception {
        // b is installed at the index version, c has no jar and d ignores exactly version 2, so
        // only a, e and f remain.
        assertEquals("[a1,e1,f1]", offered(new UpdaterService(game)));
        // A fresh service is needed to see the ignore, since offers are fixed at construction.
        send(new UpdaterService(game), "ignore", "a");
        assertEquals("[e1,f1]", offered(new UpdaterService(game)));
    }
    @Test
    public void updateWritesTheJarOnlyWhenTheChecksumMatches() throws Exception {
        UpdaterService service = new UpdaterService(game);
        assertEquals("Checksum mismatch for a", send(service, "update", "a").get("error").getAsString());
        assertEquals("No offer for c", send(service, "skip", "c").get("error").getAsString());
        assertEquals("{\"f\":\"update\"}", send(service, "update", "f").get("choices").toString());
        // a keeps its old jar after the failed update, f-1 is replaced by f-2, and b, d and e are
        // untouched.
        assertEquals("[a-1.jar, b-2.jar, d-1.jar, e-1.jar, f-2.jar]", Files.list(game.resolve("mods")).map(path -> path.getFileName().toString()).sorted().toList().toString());
    }
}
