/*
 * Runs the update screen over two installed mods that have a newer version in the index, using
 * files in the working directory. It checks that ignore writes its setting, that quit stops the
 * game, and that continue returns to the title screen.
 */
package dev.tc4.updaterui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.client.event.ScreenEvent;

import org.junit.Test;

public class UpdateScreenTest {
    @Test
    public void ignoresOneSkipsTheRestThenQuitsOrContinues() throws Exception {
        Files.createDirectories(Path.of("config"));
        Files.createDirectories(Path.of("mods"));
        Files.writeString(Path.of("mods/alpha-1.jar"), "");
        Files.writeString(Path.of("mods/beta-1.jar"), "");
        Files.writeString(Path.of("index.json"), "[{\"modid\":\"alpha\",\"name\":\"\",\"version\":\"2\"},{\"modid\":\"beta\",\"name\":\"\",\"version\":\"2\"}]");
        // A relative file URL, resolved against the working directory where the files above were
        // written.
        Files.writeString(Path.of("config/updater.properties"), "index=file:index.json");
        ScreenEvent.Opening event = new ScreenEvent.Opening(new TitleScreen());
        UpdateScreen.opening(event);
        Minecraft game = new Minecraft();
        game.m_91152_(event.getNewScreen());
        press(game, "忽略此版本");
        assertTrue(Files.readString(Path.of("config/updater.properties")).contains("ignore.alpha=2"));
        press(game, "全部跳过");
        press(game, "退出游戏");
        assertFalse(game.running);
        press(game, "继续游戏");
        assertTrue(game.screen instanceof TitleScreen);
    }
    private static void press(Minecraft game, String label) throws InterruptedException {
        // Presses the first button with that label and throws if none is shown; runTasks then lets
        // the queued work run.
        game.screen.widgets.stream().filter(button -> button.message.text().equals(label)).findFirst().orElseThrow().press();
        game.runTasks();
    }
}
