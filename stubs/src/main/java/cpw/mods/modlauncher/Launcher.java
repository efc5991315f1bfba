package cpw.mods.modlauncher;

import cpw.mods.modlauncher.api.IModuleLayerManager;

import java.util.Optional;

/**
 * Stand-in for ModLauncher: BOOT is the JVM's boot layer; there is no other.
 */
public class Launcher {
    public static final Launcher INSTANCE = new Launcher();
    public Optional<IModuleLayerManager> findLayerManager() {
        // Only BOOT yields a layer; ModLauncher also returns the SERVICE, PLUGIN and GAME layers
        // once they are built.
        return Optional.of(layer -> Optional.ofNullable(layer == IModuleLayerManager.Layer.BOOT ? ModuleLayer.boot() : null));
    }
}
