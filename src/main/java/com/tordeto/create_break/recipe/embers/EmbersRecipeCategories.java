/*
 * Holds the Embers category ids used by the linked providers and turns a category id into a
 * translatable name. The key is built from the id unless the override map gives one.
 */
package com.tordeto.create_break.recipe.embers;

import java.util.Map;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class EmbersRecipeCategories {
    public static final ResourceLocation STAMPING = id("stamping");
    public static final ResourceLocation MIXING = id("mixing");
    public static final ResourceLocation MELTING = id("melting");
    public static final ResourceLocation MELTING_BONUS = id("melting_bonus");
    public static final ResourceLocation BOILING = id("boiling");
    public static final ResourceLocation BORING = id("boring");
    public static final ResourceLocation EXCAVATION = id("excavation");
    public static final ResourceLocation ALCHEMY = id("alchemy");

    /**
     * Melting bonus takes its name from this key and not from the pattern built from its path.
     */
    private static final Map<ResourceLocation, String> TRANSLATION_KEY_OVERRIDES = Map.of(
            MELTING_BONUS, "embers.jei.recipe.geologic_separator"
    );

    private EmbersRecipeCategories() {
    }

    public static Component name(ResourceLocation categoryId) {
        return Component.m_237115_(translationKey(categoryId));
    }

    /**
     * Without an override the key is the namespace, then ".jei.recipe.", then the path. For
     * example, the stamping id gives "embers.jei.recipe.stamping".
     */
    private static String translationKey(ResourceLocation categoryId) {
        String override = TRANSLATION_KEY_OVERRIDES.get(categoryId);
        if (override != null) {
            return override;
        }
        return categoryId.m_135827_() + ".jei.recipe." + categoryId.m_135815_();
    }

    /**
     * requireNonNull turns a rejected id into a failure when the class is first loaded, so no
     * constant is ever left null.
     */
    private static ResourceLocation id(String path) {
        return Objects.requireNonNull(ResourceLocation.m_214293_("embers", path));
    }
}
