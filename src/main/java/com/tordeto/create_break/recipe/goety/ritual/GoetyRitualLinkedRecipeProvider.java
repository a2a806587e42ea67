/*
 * Builds Goety ritual break-table options when the source block is a dark altar. collectRecipes
 * asks GoetyRitualLinks which craft types the blocks linked to the altar unlock. It then walks the
 * level's recipes and keeps ritual recipes that meet three conditions: the normalized craft type
 * is unlocked, each ingredient can be matched to a distinct item unit from the crafting inputs or
 * linked storage, and the display result is non-empty. Ritual-only data (craft type, activation
 * item, XP cost, enchantment, produced entity) is read reflectively through public no-argument
 * methods, so a missing method yields a default instead of an error. The craft type picks which
 * option class is built, and the JEI methods expose one category per craft type together with the
 * linked block that unlocks it.
 */
package com.tordeto.create_break.recipe.goety.ritual;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableJeiRecipeBinding;
import com.tordeto.create_break.recipe.BreakTableLinkedProviderEntry;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeDisplayCollector;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeProvider;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Goety 仪式配方提供者。
 * <p>
 * 只显示当前 Dark Altar 能解锁的仪式。
 */
@BreakTableLinkedProviderEntry(modId = GoetyRitualLinks.MOD_ID, blocks = "goety:dark_altar", jei = @BreakTableLinkedProviderEntry.JeiBinding(category = "goety:ritual", recipeClass = "com.Polarice3.Goety.common.crafting.RitualRecipe"))
public class GoetyRitualLinkedRecipeProvider implements BreakTableLinkedRecipeProvider {
    /**
     * Registry id a recipe's type must have to count as a ritual; isGoetyRitualRecipe also accepts
     * Goety's RitualRecipe class by name.
     */
    private static final ResourceLocation GOETY_RITUAL_RECIPE_TYPE = id("goety", "ritual");
    /**
     * Item id of the placeholder result that marks a ritual with no item output; getDisplayResult
     * replaces it with a spawn egg for the entity the ritual produces.
     */
    private static final ResourceLocation GOETY_NO_ITEM_OUTPUT = id("goety", "jei_dummy/none");

    @Override
    public boolean matches(BreakTableRecipeContext context) {
        return GoetyRitualLinks.isDarkAltar(context.sourceState());
    }

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        // An altar with no linked unlocking blocks yields no ritual options, so the recipe walk is
        // skipped entirely.
        Set<String> supportedTypes = GoetyRitualLinks.scanSupportedTypes(context.level(), context.sourcePos());
        if (supportedTypes.isEmpty()) {
            return;
        }
        Container linkedStorage = context.linkedStorage();
        // Each recipe passes fixed checks in order: ritual type, unlocked craft type, ingredient
        // matching, display result, then option creation; a failing step drops only that recipe.
        for (Recipe<?> recipe : context.level().m_7465_().m_44051_()) {
            if (!isGoetyRitualRecipe(recipe)) {
                continue;
            }
            String craftType = getCraftType(recipe);
            // Both sides are normalized, so a recipe craft type of "Goety:Example" matches an
            // unlock recorded as "example".
            if (craftType.isEmpty() || !supportedTypes.contains(craftType)) {
                continue;
            }
            // The source list has one entry per ritual ingredient, in ingredient order with the
            // activation item first.
            Optional<List<BreakTableItemSource>> sources = findIngredientSources(context, linkedStorage, recipe);
            if (sources.isEmpty()) {
                continue;
            }
            // Rituals whose output resolves to neither an item nor a spawn egg are not offered.
            ItemStack result = getDisplayResult(context, recipe);
            if (result.m_41619_()) {
                continue;
            }
            BreakTableRecipeOption option = createRecipeOption(recipe, result, sources.get(), linkedStorage, craftType);
            if (option != null) {
                recipes.add(option);
            }
        }
    }

    @Override
    public List<BreakTableJeiRecipeBinding> jeiRecipeBindings() {
        // Keeps whatever the interface default returns and appends one binding per craft type.
        List<BreakTableJeiRecipeBinding> bindings = new ArrayList<>(BreakTableLinkedRecipeProvider.super.jeiRecipeBindings());
        // Each craft type GoetyRitualLinkUnlocks reports as available gets its own category; for
        // example, "example" binds goety:ritual_example to the same ritual recipe class.
        for (String craftType : GoetyRitualLinkUnlocks.availableKnownCraftTypes()) {
            bindings.add(new BreakTableJeiRecipeBinding(GoetyRitualLinks.categoryId(craftType), "com.Polarice3.Goety.common.crafting.RitualRecipe"));
        }
        return bindings;
    }

    @Override
    public void collectLinkedRecipeDisplays(BreakTableRecipeContext context, BreakTableLinkedRecipeDisplayCollector displays) {
        // A stack made from the altar's block is shown as the catalyst in every category, paired
        // with a stack made from the unlocking block.
        ItemStack altarStack = new ItemStack(context.sourceState().m_60734_().m_5456_());
        // scanSupportedUnlocks returns one entry per craft type, so each category gets exactly one
        // unlocking block: the first one the scan reached.
        for (GoetyRitualLinks.LinkedRitualUnlock unlock : GoetyRitualLinks.scanSupportedUnlocks(context.level(), context.sourcePos())) {
            displays.add(GoetyRitualLinks.categoryId(unlock.craftType()), altarStack, new ItemStack(unlock.blockState().m_60734_().m_5456_()));
        }
    }

    private BreakTableRecipeOption createRecipeOption(Recipe<?> recipe, ItemStack result, List<BreakTableItemSource> sources, Container linkedStorage, String craftType) {
        // The magic check runs first, so a craft type both classes accept becomes a magic option
        // carrying the recipe's XP level cost and enchantment.
        if (GoetyMagicRitualBreakTableRecipeOption.usesMagicCraftingLogic(craftType)) {
            return new GoetyMagicRitualBreakTableRecipeOption(recipe, result, sources, linkedStorage, getXPLevelCost(recipe), getEnchantment(recipe));
        }
        if (GoetyRitualBreakTableRecipeOption.usesCommonCraftingLogic(craftType)) {
            return new GoetyRitualBreakTableRecipeOption(recipe, result, sources, linkedStorage, craftType);
        }
        // A craft type neither option class handles gives null, which collectRecipes skips.
        return null;
    }

    private boolean isGoetyRitualRecipe(Recipe<?> recipe) {
        // The registry key is compared first; a recipe whose type has another id still counts if
        // its runtime class is Goety's RitualRecipe.
        ResourceLocation recipeTypeId = ForgeRegistries.RECIPE_TYPES.getKey(recipe.m_6671_());
        if (GOETY_RITUAL_RECIPE_TYPE.equals(recipeTypeId)) {
            return true;
        }
        return recipe.getClass().getName().equals("com.Polarice3.Goety.common.crafting.RitualRecipe");
    }

    private Optional<List<BreakTableItemSource>> findIngredientSources(BreakTableRecipeContext context, Container linkedStorage, Recipe<?> recipe) {
        // If nothing is left after the filter, the ritual is rejected instead of matching
        // trivially.
        List<Ingredient> ingredients = getRitualIngredients(recipe).stream().filter(ingredient -> !ingredient.m_43947_()).toList();
        if (ingredients.isEmpty()) {
            return Optional.empty();
        }

        List<Integer> searchOrder = new ArrayList<>();
        for (int i = 0; i < ingredients.size(); i++) {
            searchOrder.add(i);
        }
        // Ingredients with the fewest matching slots are placed first to cut the backtracking
        // short. For example, candidate counts [3, 1, 2] give the order [1, 2, 0].
        searchOrder.sort(Comparator.comparingInt(index -> countCandidateSources(context, linkedStorage, ingredients.get(index))));

        // The pool stores each occupied slot with its stack count, so one slot holding 2 items can
        // serve two ingredients but not three.
        AvailableIngredientPool pool = createAvailableIngredientPool(context, linkedStorage);
        List<BreakTableItemSource> ingredientSources = new ArrayList<>();
        // Pre-filled with nulls so assignIngredientSource can set entries by ingredient index
        // while visiting ingredients in searchOrder.
        for (int i = 0; i < ingredients.size(); i++) {
            ingredientSources.add(null);
        }

        // On success every entry holds a source; on failure the partial list is discarded and the
        // recipe is skipped.
        return assignIngredientSource(context, linkedStorage, ingredients, searchOrder, pool, ingredientSources, 0)
                ? Optional.of(ingredientSources)
                : Optional.empty();
    }

    private List<Ingredient> getRitualIngredients(Recipe<?> recipe) {
        List<Ingredient> ingredients = new ArrayList<>();
        // The activation item, when the recipe exposes one, goes first, ahead of the regular
        // ingredients.
        Ingredient activationItem = getActivationItem(recipe);
        if (!activationItem.m_43947_()) {
            ingredients.add(activationItem);
        }
        for (Ingredient ingredient : recipe.m_7527_()) {
            if (!ingredient.m_43947_()) {
                ingredients.add(ingredient);
            }
        }
        return ingredients;
    }

    private int countCandidateSources(BreakTableRecipeContext context, Container linkedStorage, Ingredient ingredient) {
        int candidates = 0;
        // Counts matching slots rather than items: a slot holding 5 matching items adds 1.
        for (int slot = 0; slot < context.inputs().m_6643_(); slot++) {
            ItemStack stack = context.inputs().m_8020_(slot);
            if (!stack.m_41619_() && ingredient.test(stack)) {
                candidates++;
            }
        }
        // linkedStorage may be null, in which case only the crafting inputs are searched.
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

    private AvailableIngredientPool createAvailableIngredientPool(BreakTableRecipeContext context, Container linkedStorage) {
        List<BreakTableItemSource> sources = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        // Crafting slots are listed before storage slots, so backtracking tries crafting inputs
        // first whenever both match.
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

    /**
     * Depth-first backtracking. Each call takes the ingredient at searchIndex and gives it the
     * first pool slot that has count left and matches, then recurses. If the deeper calls fail, it
     * returns that unit and tries the next slot. Pool counts and ingredientSources are shared and
     * mutated across calls; they describe a full assignment only when true is returned.
     */
    private boolean assignIngredientSource(BreakTableRecipeContext context, Container linkedStorage, List<Ingredient> ingredients, List<Integer> searchOrder, AvailableIngredientPool pool, List<BreakTableItemSource> ingredientSources, int searchIndex) {
        // Every ingredient in searchOrder has a source, so the assignment is complete.
        if (searchIndex >= searchOrder.size()) {
            return true;
        }
        int ingredientIndex = searchOrder.get(searchIndex);
        Ingredient ingredient = ingredients.get(ingredientIndex);
        for (int i = 0; i < pool.sources().size(); i++) {
            if (pool.counts().get(i) <= 0) {
                continue;
            }
            BreakTableItemSource source = pool.sources().get(i);
            // The stack is re-read from its container because the pool keeps only positions and
            // counts.
            ItemStack stack = getStack(context.inputs(), linkedStorage, source);
            if (stack.m_41619_() || !ingredient.test(stack)) {
                continue;
            }
            // Reserve one unit before recursing so later ingredients cannot claim the same item.
            pool.counts().set(i, pool.counts().get(i) - 1);
            ingredientSources.set(ingredientIndex, source);
            if (assignIngredientSource(context, linkedStorage, ingredients, searchOrder, pool, ingredientSources, searchIndex + 1)) {
                return true;
            }
            // Undo the reservation and the assignment so the next slot starts from this call's
            // original state.
            pool.counts().set(i, pool.counts().get(i) + 1);
            ingredientSources.set(ingredientIndex, null);
        }
        return false;
    }

    /**
     * A storage source without linked storage, or a source of neither kind, resolves to
     * ItemStack.f_41583_.
     */
    private ItemStack getStack(CraftingContainer inputs, Container linkedStorage, BreakTableItemSource source) {
        if (source.isCraftSlot()) {
            return inputs.m_8020_(source.slot());
        }
        if (source.isStorageSlot() && linkedStorage != null) {
            return linkedStorage.m_8020_(source.slot());
        }
        return ItemStack.f_41583_;
    }

    private ItemStack getDisplayResult(BreakTableRecipeContext context, Recipe<?> recipe) {
        ItemStack result = recipe.m_8043_(context.level().m_9598_()).m_41777_();
        // The placeholder result is replaced by the entity output; any other result that passes
        // the check below is passed through GoetyRitualRecipeData.
        if (isNoItemOutput(result)) {
            return getEntityOutput(recipe);
        }
        if (!result.m_41619_()) {
            return GoetyRitualRecipeData.applyStaticResultTransforms(recipe, result);
        }
        return getEntityOutput(recipe);
    }

    private ItemStack getEntityOutput(Recipe<?> recipe) {
        // The summoned entity is preferred; the conversion target is read only when no summon
        // entity type is returned.
        EntityType<?> entityType = getEntityType(recipe, "getEntityToSummon");
        if (entityType == null) {
            entityType = getEntityType(recipe, "getEntityToConvertInto");
        }
        if (entityType == null) {
            return ItemStack.f_41583_;
        }
        // Lookup order: egg item named after the entity id, then Forge's egg lookup, then the
        // vanilla lookup; if all fail the ritual has no display result.
        ItemStack namedSpawnEgg = getNamedSpawnEgg(entityType);
        if (!namedSpawnEgg.m_41619_()) {
            return namedSpawnEgg;
        }
        SpawnEggItem spawnEgg = ForgeSpawnEggItem.fromEntityType(entityType);
        if (spawnEgg == null) {
            spawnEgg = SpawnEggItem.m_43213_(entityType);
        }
        return spawnEgg == null ? ItemStack.f_41583_ : new ItemStack(spawnEgg);
    }

    private ItemStack getNamedSpawnEgg(EntityType<?> entityType) {
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entityType);
        if (entityId == null) {
            return ItemStack.f_41583_;
        }
        // For entity id ns:summon_x this tries item ns:summon_x_spawn_egg first and, failing that,
        // ns:x_spawn_egg.
        ItemStack exactEgg = spawnEggStack(id(entityId.m_135827_(), entityId.m_135815_() + "_spawn_egg"));
        if (!exactEgg.m_41619_()) {
            return exactEgg;
        }
        if (entityId.m_135815_().startsWith("summon_")) {
            return spawnEggStack(id(entityId.m_135827_(), entityId.m_135815_().substring("summon_".length()) + "_spawn_egg"));
        }
        return ItemStack.f_41583_;
    }

    private ItemStack spawnEggStack(ResourceLocation itemId) {
        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        // Only spawn egg items qualify, so an unrelated item registered under the built id is
        // ignored.
        return item instanceof SpawnEggItem ? new ItemStack(item) : ItemStack.f_41583_;
    }

    private boolean isNoItemOutput(ItemStack stack) {
        return !stack.m_41619_() && GOETY_NO_ITEM_OUTPUT.equals(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
    }

    private String getCraftType(Recipe<?> recipe) {
        Object value = invoke(recipe, "getCraftType");
        // A missing or non-string craft type becomes "", which collectRecipes rejects.
        return value instanceof String craftType ? GoetyRitualLinks.normalizeCraftType(craftType) : "";
    }

    private net.minecraft.world.item.crafting.Ingredient getActivationItem(Recipe<?> recipe) {
        Object value = invoke(recipe, "getActivationItem");
        // Recipes without the method, or returning another type, fall back to Ingredient.f_43901_.
        return value instanceof net.minecraft.world.item.crafting.Ingredient ingredient
                ? ingredient
                : net.minecraft.world.item.crafting.Ingredient.f_43901_;
    }

    private int getXPLevelCost(Recipe<?> recipe) {
        Object value = invoke(recipe, "getXPLevelCost");
        // Non-numbers give 0, and negative costs are clamped; for example, -3 becomes 0.
        return value instanceof Number number ? Math.max(0, number.intValue()) : 0;
    }

    private net.minecraft.world.item.enchantment.Enchantment getEnchantment(Recipe<?> recipe) {
        Object value = invoke(recipe, "getEnchantment");
        // null means the magic option carries no enchantment.
        return value instanceof net.minecraft.world.item.enchantment.Enchantment enchantment ? enchantment : null;
    }

    private EntityType<?> getEntityType(Recipe<?> recipe, String methodName) {
        Object value = invoke(recipe, methodName);
        return value instanceof EntityType<?> entityType ? entityType : null;
    }

    /**
     * Looks up a public no-argument method by name on the recipe's runtime class. If the lookup or
     * the call fails with one of the exceptions caught below, including the method itself
     * throwing, it returns null so each getter uses its default.
     */
    private Object invoke(Recipe<?> recipe, String methodName) {
        try {
            return recipe.getClass().getMethod(methodName).invoke(recipe);
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException | LinkageError ignored) {
            return null;
        }
    }

    private static ResourceLocation id(String namespace, String path) {
        return Objects.requireNonNull(ResourceLocation.m_214293_(namespace, path));
    }

    /**
     * Parallel lists: counts.get(i) is the number of units still free in sources.get(i), and
     * assignIngredientSource updates it in place.
     */
    private record AvailableIngredientPool(List<BreakTableItemSource> sources, List<Integer> counts) {
    }
}
