package net.minecraft;

/**
 * Stand-in for the game's platform helper: links are printed.
 */
public class Util {
    public static Util m_137581_() { return new Util(); }
    public void m_137646_(String url) { System.out.println("open " + url); }
}
