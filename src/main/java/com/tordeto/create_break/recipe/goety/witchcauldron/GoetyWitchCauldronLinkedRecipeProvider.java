/*
 * Offers witch-cauldron brews to a break table when its source block is the Goety witch cauldron.
 * Candidate brews come from two places: loaded brewing recipes with no sacrifice whose catalyst is
 * on hand, and brew effects found for catalyst items in the crafting inputs or linked storage.
 * Candidates are deduplicated by catalyst and result tag. Each one must then draw the
 * GLASS_BOTTLE, NETHER_WART and catalyst ingredients from separate item units, found by a
 * backtracking search over per-slot counts. Each success becomes an option wrapping a display-only
 * synthetic recipe.
 */
package com.tordeto.create_break.recipe.goety.witchcauldron;

import com.Polarice3.Goety.common.crafting.BrewingRecipe;
import com.Polarice3.Goety.common.effects.brew.BrewEffect;
import com.Polarice3.Goety.common.effects.brew.BrewEffectInstance;
import com.Polarice3.Goety.common.effects.brew.BrewEffects;
import com.Polarice3.Goety.common.effects.brew.PotionBrewEffect;
import com.Polarice3.Goety.common.items.ModItems;
import com.Polarice3.Goety.utils.BrewUtils;
import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedProviderEntry;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeProvider;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

@BreakTableLinkedProviderEntry(
        modId = "goety",
        blocks = "goety:witch_cauldron",
        jei = @BreakTableLinkedProviderEntry.JeiBinding(
                category = "goety:brewing",
                recipeClass = "com.Polarice3.Goety.compat.jei.WitchBrewJeiRecipe"
        ),
        displays = @BreakTableLinkedProviderEntry.Display(
                category = "goety:brewing"
        )
)
public class GoetyWitchCauldronLinkedRecipeProvider implements BreakTableLinkedRecipeProvider {
    private static final ResourceLocation GOETY_WITCH_CAULDRON_BLOCK_ID = id("goety", "witch_cauldron");
    private static final ResourceLocation GOETY_BREWING_RECIPE_TYPE = id("goety", "brewing");

    /**
     * Built once and shared by every candidate brew.
     */
    private static final Ingredient GLASS_BOTTLE = Ingredient.m_43929_(new ItemLike[]{Items.f_42590_});

    private static final Ingredient NETHER_WART = Ingredient.m_43929_(new ItemLike[]{Items.f_42588_});

    @Override
    public boolean matches(BreakTableRecipeContext context) {
        // An unregistered block gives a null key, which simply fails the equals check.
        return GOETY_WITCH_CAULDRON_BLOCK_ID.equals(
                ForgeRegistries.BLOCKS.getKey(context.sourceState().m_60734_())
        );
    }

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();

        for (BasicBrewRecipe brewRecipe : collectBasicBrewRecipes(context, linkedStorage)) {
            // The same three-ingredient list goes to both the source search and the synthetic
            // recipe.
            List<Ingredient> ingredients = List.of(
                    GLASS_BOTTLE,
                    NETHER_WART,
                    brewRecipe.catalyst()
            );

            // An empty result means at least one ingredient could not claim its own unit, even if
            // every item is present somewhere.
            Optional<List<BreakTableItemSource>> sources = findIngredientSources(context, linkedStorage, ingredients);
            if (sources.isEmpty()) {
                continue;
            }

            ItemStack result = brewRecipe.result();
            // Skips empty results and results that fail the level's feature check.
            if (result.m_41619_() || !result.m_246617_(context.level().m_246046_())) {
                continue;
            }

            Recipe<?> syntheticRecipe = new SyntheticWitchBrewRecipe(brewRecipe.id(), ingredients, result);
            recipes.add(new GoetyWitchCauldronBreakTableRecipeOption(
                    defaultRecipeCategoryId(),
                    syntheticRecipe,
                    result,
                    sources.get(),
                    linkedStorage
            ));
        }
    }

    // Gathers sacrifice-free brewing recipes and catalyst-based brew effects whose catalysts are on hand,
    // keeping one recipe per catalyst/result pair.
    private List<BasicBrewRecipe> collectBasicBrewRecipes(BreakTableRecipeContext context, Container linkedStorage) {
        // Keyed by ingredientSignature plus result tag, and putIfAbsent keeps the first entry, so
        // a loaded recipe beats a catalyst effect with the same pair.
        Map<String, BasicBrewRecipe> brewRecipes = new LinkedHashMap<>();

        for (Recipe<?> recipe : context.level().m_7465_().m_44051_()) {
            if (!(recipe instanceof BrewingRecipe brewingRecipe)) {
                continue;
            }

            // Recipes that need a sacrifice or have no output effect cannot be made here and are
            // skipped.
            if (!isGoetyBrewingRecipe(brewingRecipe) || requiresSacrifice(brewingRecipe)
                    || brewingRecipe.getOutput() == null) {
                continue;
            }

            Ingredient catalyst = brewingRecipe.getInput();
            // Checking the catalyst early skips the source search for recipes that could never be
            // satisfied.
            if (catalyst.m_43947_() || !hasIngredient(context, linkedStorage, catalyst)) {
                continue;
            }

            ItemStack result = createMobEffectBrewResult(brewingRecipe.getOutput(), brewingRecipe.getDuration());
            addBasicRecipe(brewRecipes, brewingRecipe.m_6423_(), catalyst, result);
        }

        BrewEffects brewEffects = new BrewEffects();
        // One sample stack per distinct item, so an item spread across many slots is looked up
        // once.
        for (ItemStack stack : collectAvailableStacks(context, linkedStorage)) {
            BrewEffect effect = brewEffects.getEffectFromCatalyst(stack.m_41720_());
            if (effect == null) {
                continue;
            }

            // The catalyst matches the whole item, whatever tag the sampled stack carried.
            Ingredient catalyst = Ingredient.m_43929_(new ItemLike[]{stack.m_41720_()});
            ItemStack result = createBrewEffectResult(effect);
            addBasicRecipe(
                    brewRecipes,
                    syntheticEffectRecipeId(effect, stack.m_41720_()),
                    catalyst,
                    result
            );
        }

        return List.copyOf(brewRecipes.values());
    }

    private void addBasicRecipe(
            Map<String, BasicBrewRecipe> recipes,
            ResourceLocation id,
            Ingredient catalyst,
            ItemStack result
    ) {
        // A null tag is written as "null". A recipe and an effect that turn the same catalyst into
        // an identically tagged brew therefore share one key.
        String key = ingredientSignature(catalyst) + "|" + result.m_41783_();
        recipes.putIfAbsent(key, new BasicBrewRecipe(id, catalyst, result));
    }

    private boolean isGoetyBrewingRecipe(BrewingRecipe recipe) {
        // Accepts the registered goety:brewing type, or the exact Goety class by name; subclasses
        // under another type id are excluded.
        ResourceLocation recipeTypeId = ForgeRegistries.RECIPE_TYPES.getKey(recipe.m_6671_());
        return GOETY_BREWING_RECIPE_TYPE.equals(recipeTypeId)
                || recipe.getClass().getName().equals("com.Polarice3.Goety.common.crafting.BrewingRecipe");
    }

    private boolean requiresSacrifice(BrewingRecipe recipe) {
        // Either an entity type or an entity type tag marks a sacrifice; only when both are null
        // is the recipe brew-only.
        return recipe.getEntityType() != null || recipe.getEntityTypeTag() != null;
    }

    private ItemStack createMobEffectBrewResult(MobEffect effect, int duration) {
        return createBrewResult(List.of(new MobEffectInstance(effect, duration)), List.of());
    }

    private ItemStack createBrewEffectResult(BrewEffect effect) {
        List<MobEffectInstance> mobEffects = new ArrayList<>();
        List<BrewEffectInstance> brewEffects = new ArrayList<>();

        // Potion-backed effects are stored as plain mob effects; any other brew effect is stored
        // as a brew effect instance.
        if (effect instanceof PotionBrewEffect potionBrewEffect) {
            mobEffects.add(new MobEffectInstance(potionBrewEffect.mobEffect, effect.getDuration()));
        } else {
            brewEffects.add(new BrewEffectInstance(effect, effect.getDuration()));
        }

        return createBrewResult(mobEffects, brewEffects);
    }

    private ItemStack createBrewResult(List<MobEffectInstance> mobEffects, List<BrewEffectInstance> brewEffects) {
        ItemStack stack = new ItemStack((ItemLike) ModItems.BREW.get());
        BrewUtils.setCustomEffects(stack, mobEffects, brewEffects);
        // The color is computed from the same lists written as effects, so it matches what the
        // brew applies.
        stack.m_41784_().m_128405_("CustomPotionColor", BrewUtils.getColor(mobEffects, brewEffects));
        stack.m_41784_().m_128379_("CustomBrew", true);
        return stack;
    }

    private Optional<List<BreakTableItemSource>> findIngredientSources(
            BreakTableRecipeContext context,
            Container linkedStorage,
            List<Ingredient> ingredients
    ) {
        // Scarcest ingredients first, so the backtracking search fails fast.
        List<Ingredient> sortedIngredients = ingredients.stream()
                .filter(ingredient -> !ingredient.m_43947_())
                .sorted(Comparator.comparingInt(ingredient -> countCandidateSources(context, linkedStorage, ingredient)))
                .toList();

        // If every ingredient is empty, no option is offered, rather than a result for nothing.
        if (sortedIngredients.isEmpty()) {
            return Optional.empty();
        }

        // A new pool per call keeps units claimed for one candidate from leaking into the next.
        AvailableIngredientPool pool = createAvailableIngredientPool(context, linkedStorage);
        List<BreakTableItemSource> ingredientSources = new ArrayList<>();
        // Pre-filled with nulls so the search can set positions by index.
        for (int i = 0; i < sortedIngredients.size(); i++) {
            ingredientSources.add(null);
        }

        return assignIngredientSource(context, linkedStorage, sortedIngredients, pool, ingredientSources, 0)
                ? Optional.of(ingredientSources)
                : Optional.empty();
    }

    private boolean hasIngredient(BreakTableRecipeContext context, Container linkedStorage, Ingredient ingredient) {
        return countCandidateSources(context, linkedStorage, ingredient) > 0;
    }

    /**
     * Counts matching slots, not items: a slot holding 64 bottles counts once, which is enough for
     * the scarcity ordering.
     */
    private int countCandidateSources(
            BreakTableRecipeContext context,
            Container linkedStorage,
            Ingredient ingredient
    ) {
        int candidates = 0;
        // Crafting inputs are scanned before linked storage, the same order the pool uses, so
        // crafting slots are tried first.
        for (int slot = 0; slot < context.inputs().m_6643_(); slot++) {
            ItemStack stack = context.inputs().m_8020_(slot);
            if (!stack.m_41619_() && ingredient.test(stack)) {
                candidates++;
            }
        }

        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.m_6643_(); slot++) {
                ItemStack stack = linkedStorage.m_8020_(slot);
                if (!stack.m_41619_() && ingredient.test(stack)) {
                    candidates++;
                }
            }
        }

        return candidates;
    }

    private List<ItemStack> collectAvailableStacks(BreakTableRecipeContext context, Container linkedStorage) {
        // First stack seen per item wins, with crafting inputs ahead of storage.
        Map<Item, ItemStack> stacks = new LinkedHashMap<>();
        for (int slot = 0; slot < context.inputs().m_6643_(); slot++) {
            ItemStack stack = context.inputs().m_8020_(slot);
            if (!stack.m_41619_()) {
                stacks.putIfAbsent(stack.m_41720_(), singleItem(stack));
            }
        }

        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.m_6643_(); slot++) {
                ItemStack stack = linkedStorage.m_8020_(slot);
                if (!stack.m_41619_()) {
                    stacks.putIfAbsent(stack.m_41720_(), singleItem(stack));
                }
            }
        }

        return List.copyOf(stacks.values());
    }

    private AvailableIngredientPool createAvailableIngredientPool(
            BreakTableRecipeContext context,
            Container linkedStorage
    ) {
        // Parallel lists: counts at index i is the remaining stack size of sources at index i, and
        // the search decrements it as units are claimed.
        List<BreakTableItemSource> sources = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();

        for (int slot = 0; slot < context.inputs().m_6643_(); slot++) {
            ItemStack stack = context.inputs().m_8020_(slot);
            if (!stack.m_41619_()) {
                sources.add(BreakTableItemSource.craft(slot));
                counts.add(stack.m_41613_());
            }
        }

        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.m_6643_(); slot++) {
                ItemStack stack = linkedStorage.m_8020_(slot);
                if (!stack.m_41619_()) {
                    sources.add(BreakTableItemSource.storage(slot));
                    counts.add(stack.m_41613_());
                }
            }
        }

        return new AvailableIngredientPool(sources, counts);
    }

    // Backtracking assignment of one source slot per ingredient, consuming one item from the pool each time.
    private boolean assignIngredientSource(
            BreakTableRecipeContext context,
            Container linkedStorage,
            List<Ingredient> ingredients,
            AvailableIngredientPool pool,
            List<BreakTableItemSource> ingredientSources,
            int index
    ) {
        if (index >= ingredients.size()) {
            return true;
        }

        Ingredient ingredient = ingredients.get(index);
        // Sorting ingredients by scarcity lets this loop avoid needless backtracking. If P matches
        // slots 0 and 1 but Q matches only slot 0, each holding one item, Q goes first and takes
        // slot 0, and P then takes slot 1.
        for (int i = 0; i < pool.sources().size(); i++) {
            if (pool.counts().get(i) <= 0) {
                continue;
            }

            BreakTableItemSource source = pool.sources().get(i);
            // The live stack is re-read to test the ingredient, while the pool count decides how
            // many units remain; a slot of 2 can serve two ingredients.
            ItemStack stack = getStack(context.inputs(), linkedStorage, source);
            if (stack.m_41619_() || !ingredient.test(stack)) {
                continue;
            }

            pool.counts().set(i, pool.counts().get(i) - 1);
            ingredientSources.set(index, source);
            if (assignIngredientSource(context, linkedStorage, ingredients, pool, ingredientSources, index + 1)) {
                return true;
            }

            // Undo the claim when the rest cannot be filled, so the next slot is tried from the
            // same state.
            pool.counts().set(i, pool.counts().get(i) + 1);
            ingredientSources.set(index, null);
        }

        return false;
    }

    private ItemStack getStack(CraftingContainer inputs, Container linkedStorage, BreakTableItemSource source) {
        if (source.isCraftSlot()) {
            return inputs.m_8020_(source.slot());
        }
        // A storage source with no linked storage yields an empty stack, which never matches.
        if (source.isStorageSlot() && linkedStorage != null) {
            return linkedStorage.m_8020_(source.slot());
        }
        return ItemStack.f_41583_;
    }

    private ItemStack singleItem(ItemStack stack) {
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }

        ItemStack copy = stack.m_41777_();
        // A one-item sample is enough for catalyst lookup and keeps the stack size out of later
        // use.
        copy.m_41764_(1);
        return copy;
    }

    private ResourceLocation syntheticEffectRecipeId(BrewEffect effect, Item catalyst) {
        // Colons are not allowed in a path, so an effect id ns:name and catalyst minecraft:sugar
        // give create_break:goety/witch_cauldron/ns/name/minecraft/sugar.
        String effectId = effect.getEffectID().replace(':', '/');
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(catalyst);
        String itemPath = itemId == null ? "unknown" : itemId.m_135827_() + "/" + itemId.m_135815_();
        // requireNonNull turns an id the builder rejects into a NullPointerException.
        return Objects.requireNonNull(
                ResourceLocation.m_214293_("create_break", "goety/witch_cauldron/" + effectId + "/" + itemPath)
        );
    }

    private String ingredientSignature(Ingredient ingredient) {
        ItemStack[] stacks = ingredient.m_43908_();
        if (stacks.length == 0) {
            return "empty";
        }
        // Sorting makes the signature independent of the order in which the ingredient lists its
        // stacks.
        return Arrays.stream(stacks)
                .map(stack -> ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + String.valueOf(stack.m_41783_()))
                .sorted()
                .collect(Collectors.joining("|"));
    }

    /**
     * Fails fast with a NullPointerException if the namespace or path is rejected.
     */
    private static ResourceLocation id(String namespace, String path) {
        return Objects.requireNonNull(ResourceLocation.m_214293_(namespace, path));
    }

    private record BasicBrewRecipe(
            ResourceLocation id,
            Ingredient catalyst,
            ItemStack result
    ) {
        /**
         * Copying on construction keeps later edits to the caller's stack out of the stored
         * result.
         */
        private BasicBrewRecipe {
            result = result.m_41777_();
        }
    }

    /**
     * counts is mutated in place by the search; sources is only read.
     */
    private record AvailableIngredientPool(List<BreakTableItemSource> sources, List<Integer> counts) {
    }

    // Display-only recipe: never matches a container, only carries ingredients and result.
    private static class SyntheticWitchBrewRecipe implements Recipe<CraftingContainer> {
        private final ResourceLocation id;
        private final NonNullList<Ingredient> ingredients;
        private final ItemStack result;

        private SyntheticWitchBrewRecipe(ResourceLocation id, List<Ingredient> ingredients, ItemStack result) {
            this.id = id;
            // Fills a NonNullList from the given ingredients, with the empty ingredient as its
            // default.
            this.ingredients = NonNullList.m_122783_(Ingredient.f_43901_, ingredients.toArray(Ingredient[]::new));
            this.result = result.m_41777_();
        }

        @Override
        public boolean m_5818_(CraftingContainer container, Level level) {
            // Always false, so this recipe can never be crafted through normal matching.
            return false;
        }

        @Override
        public ItemStack m_5874_(CraftingContainer container, RegistryAccess access) {
            // Returns a copy each time so callers cannot change the stored result.
            return result.m_41777_();
        }

        @Override
        public boolean m_8004_(int width, int height) {
            // Claims to fit any grid size, so size checks never filter it out.
            return true;
        }

        @Override
        public ItemStack m_8043_(RegistryAccess access) {
            return result.m_41777_();
        }

        @Override
        public NonNullList<Ingredient> m_7527_() {
            return ingredients;
        }

        @Override
        public ResourceLocation m_6423_() {
            return id;
        }

        @Override
        public RecipeSerializer<?> m_7707_() {
            return RecipeSerializer.f_44077_;
        }

        @Override
        public RecipeType<?> m_6671_() {
            return RecipeType.f_44107_;
        }

        @Override
        public boolean m_5598_() {
            return true;
        }
    }
}
