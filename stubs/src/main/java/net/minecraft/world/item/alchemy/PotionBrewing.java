// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.alchemy.PotionBrewing (with NeoForge's isInput): the brewing stand's container and potion mixes.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Holds three lists fixed by Builder.build: container ingredients for the bottle slots,
 * potion-to-potion mixes and container-to-container mixes. mix tries the container mixes before
 * the potion mixes and returns on the first match. Unlike the game's class, there is no EMPTY
 * instance and no hasMix, hasContainerMix or hasPotionMix. When no mix applies, mix returns the
 * very stack it was given.
 */
public class PotionBrewing {
    private final List<Ingredient> containers;
    private final List<PotionBrewing.Mix<Potion>> potionMixes;
    private final List<PotionBrewing.Mix<Item>> containerMixes;

    PotionBrewing(List<Ingredient> containers, List<PotionBrewing.Mix<Potion>> potionMixes, List<PotionBrewing.Mix<Item>> containerMixes) {
        this.containers = containers;
        this.potionMixes = potionMixes;
        this.containerMixes = containerMixes;
    }

    public boolean isIngredient(ItemStack stack) {
        return isContainerIngredient(stack) || isPotionIngredient(stack);
    }

    // NeoForge: a stack that may sit in a brewing stand's bottle slots.
    public boolean isInput(ItemStack stack) {
        return isContainer(stack);
    }

    private boolean isContainer(ItemStack stack) {
        for (Ingredient container : containers) {
            if (container.test(stack)) {
                return true;
            }
        }
        return false;
    }

    public boolean isContainerIngredient(ItemStack stack) {
        return containerMixes.stream().anyMatch(mix -> mix.ingredient().test(stack));
    }

    public boolean isPotionIngredient(ItemStack stack) {
        return potionMixes.stream().anyMatch(mix -> mix.ingredient().test(stack));
    }

    // Returns the potion itself when no mix applies, like the game.
    public ItemStack mix(ItemStack ingredient, ItemStack potion) {
        if (potion.isEmpty()) {
            return potion;
        }
        Optional<Holder<Potion>> contents = potion.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).potion();
        if (contents.isEmpty()) {
            return potion;
        }
        for (Mix<Item> mix : containerMixes) {
            if (potion.is(mix.from().value()) && mix.ingredient().test(ingredient)) {
                return PotionContents.createItemStack(mix.to().value(), contents.get());
            }
        }
        for (Mix<Potion> mix : potionMixes) {
            if (mix.from().is(contents.get()) && mix.ingredient().test(ingredient)) {
                return PotionContents.createItemStack(potion.getItem(), mix.to());
            }
        }
        return potion;
    }

    public static PotionBrewing bootstrap(FeatureFlagSet enabledFeatures) {
        PotionBrewing.Builder builder = new PotionBrewing.Builder(enabledFeatures);
        addVanillaMixes(builder);
        return builder.build();
    }

    /**
     * Only a few of the game's vanilla mixes are here; for example, most potions have no glowstone
     * or redstone upgrade.
     */
    public static void addVanillaMixes(PotionBrewing.Builder builder) {
        builder.addContainer(Items.POTION);
        builder.addContainer(Items.SPLASH_POTION);
        builder.addContainer(Items.LINGERING_POTION);
        builder.addContainerRecipe(Items.POTION, Items.GUNPOWDER, Items.SPLASH_POTION);
        builder.addContainerRecipe(Items.SPLASH_POTION, Items.DRAGON_BREATH, Items.LINGERING_POTION);
        builder.addMix(Potions.WATER, Items.GLOWSTONE_DUST, Potions.THICK);
        builder.addMix(Potions.WATER, Items.REDSTONE, Potions.MUNDANE);
        builder.addMix(Potions.WATER, Items.NETHER_WART, Potions.AWKWARD);
        builder.addStartMix(Items.GOLDEN_CARROT, Potions.NIGHT_VISION);
        builder.addMix(Potions.NIGHT_VISION, Items.REDSTONE, Potions.LONG_NIGHT_VISION);
        builder.addMix(Potions.NIGHT_VISION, Items.FERMENTED_SPIDER_EYE, Potions.INVISIBILITY);
        builder.addStartMix(Items.MAGMA_CREAM, Potions.FIRE_RESISTANCE);
        builder.addStartMix(Items.SUGAR, Potions.SWIFTNESS);
        builder.addStartMix(Items.GLISTERING_MELON_SLICE, Potions.HEALING);
        builder.addStartMix(Items.SPIDER_EYE, Potions.POISON);
        builder.addStartMix(Items.GHAST_TEAR, Potions.REGENERATION);
        builder.addStartMix(Items.BLAZE_POWDER, Potions.STRENGTH);
        builder.addMix(Potions.WATER, Items.FERMENTED_SPIDER_EYE, Potions.WEAKNESS);
    }

    public static class Builder {
        private final List<Ingredient> containers = new ArrayList<>();
        private final List<Mix<Potion>> potionMixes = new ArrayList<>();
        private final List<Mix<Item>> containerMixes = new ArrayList<>();
        private final FeatureFlagSet enabledFeatures;

        public Builder(FeatureFlagSet enabledFeatures) {
            this.enabledFeatures = enabledFeatures;
        }

        public void addContainer(Item item) {
            if (item.isEnabled(enabledFeatures)) {
                containers.add(Ingredient.of(item));
            }
        }

        public void addContainerRecipe(Item input, Item ingredient, Item output) {
            if (input.isEnabled(enabledFeatures) && ingredient.isEnabled(enabledFeatures) && output.isEnabled(enabledFeatures)) {
                containerMixes.add(new Mix<>(input.builtInRegistryHolder(), Ingredient.of(ingredient), output.builtInRegistryHolder()));
            }
        }

        public void addMix(Holder<Potion> input, Item ingredient, Holder<Potion> output) {
            if (ingredient.isEnabled(enabledFeatures)) {
                potionMixes.add(new Mix<>(input, Ingredient.of(ingredient), output));
            }
        }

        // A start ingredient makes mundane from water and the potion from awkward.
        public void addStartMix(Item ingredient, Holder<Potion> potion) {
            addMix(Potions.WATER, ingredient, Potions.MUNDANE);
            addMix(Potions.AWKWARD, ingredient, potion);
        }

        public PotionBrewing build() {
            return new PotionBrewing(List.copyOf(containers), List.copyOf(potionMixes), List.copyOf(containerMixes));
        }
    }

    record Mix<T>(Holder<T> from, Ingredient ingredient, Holder<T> to) {
    }
}
