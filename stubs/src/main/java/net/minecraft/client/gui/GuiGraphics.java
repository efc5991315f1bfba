package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for the game's renderer: texts are printed.
 */
public class GuiGraphics {
    /**
     * Position and colour are ignored; the game draws the text at x, y in that colour.
     */
    public void m_280653_(Font font, Component text, int x, int y, int colour) { System.out.println(text.text()); }
    public void m_280488_(Font font, String text, int x, int y, int colour) { System.out.println(text); }
}
