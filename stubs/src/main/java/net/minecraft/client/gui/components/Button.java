package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for the game's button, its own builder here.
 */
public class Button {
    public final Component message;
    private final OnPress onPress;
    public boolean f_93623_ = true;
    private Button(Component message, OnPress press) { this.message = message; onPress = press; }
    public static Button m_253074_(Component message, OnPress press) { return new Button(message, press); }
    /**
     * Position and size are ignored; the game's button keeps them for drawing and clicks.
     */
    public Button m_252987_(int x, int y, int width, int height) { return this; }
    public Button m_253136_() { return this; }
    public void press() { if (f_93623_) onPress.onPress(this); }
    public interface OnPress { void onPress(Button button); }
}
