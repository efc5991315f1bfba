package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for the game's screen: buttons are drawn numbered.
 */
public abstract class Screen {
    public final List<Button> widgets = new ArrayList<>();
    public final Component f_96539_;
    public Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected final Font f_96547_ = new Font();
    protected Screen(Component title) { f_96539_ = title; }
    protected void m_7856_() {}
    public void m_232761_() { widgets.clear(); m_7856_(); }
    protected Button m_142416_(Button button) { widgets.add(button); return button; }
    public boolean m_6050_(double x, double y, double delta) { return false; }
    public boolean m_6913_() { return true; }
    public void m_280273_(GuiGraphics graphics) {}
    /**
     * Prints each button numbered from 1, marking inactive ones, instead of drawing the screen's
     * widgets as the game does.
     */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        for (Button button : widgets)
            graphics.m_280488_(f_96547_, widgets.indexOf(button) + 1 + ". " + button.message.text() + (button.f_93623_ ? "" : " (inactive)"), 0, 0, 0);
    }
}
