package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;

/**
 * Stand-in for Forge's screen events.
 */
public class ScreenEvent {
    public static class Opening extends ScreenEvent {
        private Screen screen;
        /**
         * Takes only the new screen; Forge's Opening also carries the screen being replaced.
         */
        public Opening(Screen screen) { this.screen = screen; }
        public Screen getNewScreen() { return screen; }
        public void setNewScreen(Screen screen) { this.screen = screen; }
    }
}
