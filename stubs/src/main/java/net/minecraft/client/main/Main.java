package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Stand-in for the game's start: loads the given mods, then plays a line a turn.
 */
public class Main {
    public static void main(String[] args) throws Exception {
        ScreenEvent.Opening event = new ScreenEvent.Opening(new TitleScreen());
        // Treats the arguments as mod class names and then reads commands from standard input; the
        // game's main takes launch options and runs a render loop.
        for (String name : args) {
            Class<?> type = Class.forName(name);
            if (type.isAnnotationPresent(Mod.class)) type.getConstructor().newInstance();
            if (type.isAnnotationPresent(Mod.EventBusSubscriber.class))
                for (Method method : type.getMethods())
                    if (method.isAnnotationPresent(SubscribeEvent.class)) method.invoke(null, event);
        }
        Minecraft game = new Minecraft();
        game.m_91152_(event.getNewScreen());
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = ""; line != null; line = input.readLine()) {
            if (line.equals("up") || line.equals("down")) game.screen.m_6050_(0, 0, line.equals("up") ? 1 : -1);
            if (line.equals("esc") && game.screen.m_6913_()) game.m_91152_(null);
            if (line.matches("[1-9]\\d?") && Integer.parseInt(line) <= game.screen.widgets.size()) game.screen.widgets.get(Integer.parseInt(line) - 1).press();
            game.runTasks();
            if (!game.running || game.screen == null) return;
            System.out.println("== " + game.screen.getClass().getSimpleName());
            game.screen.m_88315_(new GuiGraphics(), 0, 0, 0);
        }
    }
}
