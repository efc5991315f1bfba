package net.minecraft.client;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.gui.screens.Screen;

/**
 * Stand-in for the game client, 348 x 300.
 */
public class Minecraft {
    public Screen screen;
    public boolean running = true;
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    public void m_91152_(Screen screen) {
        this.screen = screen;
        if (screen == null) return;
        screen.f_96541_ = this;
        screen.f_96543_ = 348;
        screen.f_96544_ = 300;
        screen.m_232761_();
    }
    public void m_91395_() { running = false; }
    /**
     * Always queues the task; the game's execute runs it at once on its own thread unless a task
     * is already running.
     */
    public void execute(Runnable task) { tasks.add(task); }
    /**
     * While every button is inactive a request runs: waits up to 5 s for its task.
     */
    public void runTasks() throws InterruptedException {
        boolean busy = screen != null && !screen.widgets.isEmpty() && screen.widgets.stream().noneMatch(button -> button.f_93623_);
        for (Runnable task = tasks.poll(busy ? 5 : 0, TimeUnit.SECONDS); task != null; task = tasks.poll()) task.run();
    }
}
