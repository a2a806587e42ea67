// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.alchemy.Potions: the vanilla potions the brewing mixes use.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers a subset of the game's potions under the same vanilla ids; the game's Potions also
 * gives each potion its effects.
 */
public class Potions {
    public static final Holder<Potion> WATER = register("water", new Potion(null));
    public static final Holder<Potion> MUNDANE = register("mundane", new Potion(null));
    public static final Holder<Potion> THICK = register("thick", new Potion(null));
    public static final Holder<Potion> AWKWARD = register("awkward", new Potion(null));
    public static final Holder<Potion> NIGHT_VISION = register("night_vision", new Potion("night_vision"));
    public static final Holder<Potion> LONG_NIGHT_VISION = register("long_night_vision", new Potion("night_vision"));
    public static final Holder<Potion> INVISIBILITY = register("invisibility", new Potion("invisibility"));
    public static final Holder<Potion> FIRE_RESISTANCE = register("fire_resistance", new Potion("fire_resistance"));
    public static final Holder<Potion> SWIFTNESS = register("swiftness", new Potion("swiftness"));
    public static final Holder<Potion> HEALING = register("healing", new Potion("healing"));
    public static final Holder<Potion> POISON = register("poison", new Potion("poison"));
    public static final Holder<Potion> REGENERATION = register("regeneration", new Potion("regeneration"));
    public static final Holder<Potion> STRENGTH = register("strength", new Potion("strength"));
    public static final Holder<Potion> WEAKNESS = register("weakness", new Potion("weakness"));

    private static Holder<Potion> register(String name, Potion potion) {
        return Registry.registerForHolder(BuiltInRegistries.POTION, ResourceLocation.withDefaultNamespace(name), potion);
    }
}
