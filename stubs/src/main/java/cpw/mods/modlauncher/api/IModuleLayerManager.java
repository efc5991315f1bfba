package cpw.mods.modlauncher.api;

import java.util.Optional;

/**
 * Stand-in for ModLauncher's module layers.
 */
public interface IModuleLayerManager {
    Optional<ModuleLayer> getLayer(Layer layer);
    enum Layer { BOOT, SERVICE, PLUGIN, GAME }
}
