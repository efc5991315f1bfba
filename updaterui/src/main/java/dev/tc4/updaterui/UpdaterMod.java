/*
 * Declares the Forge mod whose id UpdateScreen's event subscription uses.
 */
package dev.tc4.updaterui;

import net.minecraftforge.fml.common.Mod;

@Mod("thaumcraftupdater")
public final class UpdaterMod {}
