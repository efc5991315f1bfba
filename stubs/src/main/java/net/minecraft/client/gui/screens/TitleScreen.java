package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for the game's title screen.
 */
public class TitleScreen extends Screen {
    /**
     * Adds no buttons, unlike the game's title screen.
     */
    public TitleScreen() { super(Component.m_237113_("Title screen")); }
}
