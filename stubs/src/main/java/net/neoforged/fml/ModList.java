// Stand-in for NeoForge 21.1 net.neoforged.fml.ModList: the mods the host loaded and their scan data.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.neoforged.neoforgespi.language.ModFileScanData;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final List<ModFileScanData> scanData = new ArrayList<>();

    public static ModList get() {
        return INSTANCE;
    }

    // Called by the host's loader while it reads the mod files.
    public void add(ModContainer container) {
        mods.put(container.getModId(), container);
    }

    // Called by the host for mods it is asked to report as not loaded.
    public void remove(String modId) {
        mods.remove(modId);
    }

    public void addScanData(ModFileScanData data) {
        scanData.add(data);
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public List<ModFileScanData> getAllScanData() {
        return scanData;
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    public List<ModContainer> getSortedMods() {
        return new ArrayList<>(mods.values());
    }
}
