package net.minecraft.client.gui;

/**
 * Stand-in for the game's font: 6 px a character.
 */
public class Font {
    public String m_92834_(String text, int width) { return text.substring(0, Math.min(text.length(), width / 6)); }
}
