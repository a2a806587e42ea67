/*
 * Builds break table recipe options from Create's deploying, item application and sandpaper
 * polishing recipes when the linked source block is the deployer. For each recipe it claims a slot
 * for the processed item and then a different claim for the held item or sandpaper, searching the
 * crafting grid before the linked storage. Each claim is then checked again with the recipe's own
 * matches on one-count copies. The first rollable output becomes the shown result and the rest
 * become bonus outputs. Whether the held item is consumed or kept as a wearing tool is read
 * reflectively, while sandpaper is always kept. SourcePair carries the two claimed slots between
 * these steps.
 */
package com.tordeto.create_break.recipe.create.deployer;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeProvider;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.equipment.sandPaper.SandPaperPolishingRecipe;
import com.simibubi.create.content.kinetics.deployer.DeployerApplicationRecipe;
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.wrapper.RecipeWrapper;

public class DeployerLinkedRecipeProvider implements BreakTableLinkedRecipeProvider {
    /**
     * Compared with the block's registry key written as namespace:path.
     */
    private static final String DEPLOYER_ID = "create:deployer";
    /**
     * requireNonNull turns a null from tryBuild into an immediate failure when the class loads.
     */
    private static final TagKey<Item> SANDPAPER_TAG = TagKey.create(
            Registries.ITEM,
            Objects.requireNonNull(ResourceLocation.tryBuild("create", "sandpaper"))
    );

    @Override
    public boolean matches(BreakTableRecipeContext context) {
        return isDeployer(context.sourceState());
    }

    @Override
    public void collectRecipes(
            BreakTableRecipeContext context,
            List<BreakTableRecipeOption> recipes
    ) {
        // May be null; findSource and getStack both check for that before reading storage.
        Container linkedStorage = context.linkedStorage();

        collectDeployingRecipes(context, recipes, linkedStorage);
        collectItemApplicationRecipes(context, recipes, linkedStorage);
        collectSandpaperRecipes(context, recipes, linkedStorage);
    }

    private void collectDeployingRecipes(
            BreakTableRecipeContext context,
            List<BreakTableRecipeOption> recipes,
            Container linkedStorage
    ) {
        for (RecipeHolder<DeployerApplicationRecipe> recipeHolder :
                context.level().getRecipeManager().getAllRecipesFor(deployingRecipeType())) {
            DeployerApplicationRecipe recipe = recipeHolder.value();

            // Empty ingredients are dropped first, so indexes 0 and 1 are the first two real
            // ingredients.
            List<Ingredient> ingredients = recipe.getIngredients().stream()
                    .filter(ingredient -> !ingredient.isEmpty())
                    .toList();

            // For example, ingredients [stone, EMPTY] filter to [stone], size 1, and the recipe is
            // skipped.
            if (ingredients.size() < 2) {
                continue;
            }

            // The first real ingredient is treated as the item being processed and the second as
            // the deployer's held item.
            Ingredient processedIngredient = ingredients.get(0);
            Ingredient heldIngredient = ingredients.get(1);

            Optional<SourcePair> sourcePair = findSourcePair(
                    context,
                    linkedStorage,
                    processedIngredient,
                    heldIngredient
            );

            if (sourcePair.isEmpty()) {
                continue;
            }

            // Ingredient tests alone passed; this rechecks the two found stacks through the
            // recipe's own matches.
            if (!matchesTwoInputRecipe(context, linkedStorage, sourcePair.get(), recipe)) {
                continue;
            }

            boolean keepHeldItem = keepHeldItem(recipe);

            addTwoInputProcessingRecipe(
                    context,
                    recipes,
                    recipeHolder,
                    sourcePair.get(),
                    linkedStorage,
                    keepHeldItem,
                    recipe.getRollableResults()
            );
        }
    }

    /**
     * Item application recipes read their processed and held ingredients through accessors when
     * present, not only by list position.
     */
    private void collectItemApplicationRecipes(
            BreakTableRecipeContext context,
            List<BreakTableRecipeOption> recipes,
            Container linkedStorage
    ) {
        for (RecipeHolder<ItemApplicationRecipe> recipeHolder :
                context.level().getRecipeManager().getAllRecipesFor(itemApplicationRecipeType())) {
            ItemApplicationRecipe recipe = recipeHolder.value();

            Ingredient processedIngredient = getProcessedItem(recipe);
            Ingredient heldIngredient = getRequiredHeldItem(recipe);

            // Skips recipes where either ingredient resolved to nothing, including the
            // Ingredient.EMPTY fallbacks.
            if (processedIngredient.isEmpty() || heldIngredient.isEmpty()) {
                continue;
            }

            Optional<SourcePair> sourcePair = findSourcePair(
                    context,
                    linkedStorage,
                    processedIngredient,
                    heldIngredient
            );

            if (sourcePair.isEmpty()) {
                continue;
            }

            if (!matchesTwoInputRecipe(context, linkedStorage, sourcePair.get(), recipe)) {
                continue;
            }

            boolean keepHeldItem = keepHeldItem(recipe);

            addTwoInputProcessingRecipe(
                    context,
                    recipes,
                    recipeHolder,
                    sourcePair.get(),
                    linkedStorage,
                    keepHeldItem,
                    recipe.getRollableResults()
            );
        }
    }

    /**
     * Only the processed item comes from the recipe; the sandpaper is found through the
     * create:sandpaper item tag.
     */
    private void collectSandpaperRecipes(
            BreakTableRecipeContext context,
            List<BreakTableRecipeOption> recipes,
            Container linkedStorage
    ) {
        for (RecipeHolder<SandPaperPolishingRecipe> recipeHolder :
                context.level().getRecipeManager().getAllRecipesFor(sandpaperRecipeType())) {
            SandPaperPolishingRecipe recipe = recipeHolder.value();

            List<Ingredient> ingredients = recipe.getIngredients().stream()
                    .filter(ingredient -> !ingredient.isEmpty())
                    .toList();

            if (ingredients.isEmpty()) {
                continue;
            }

            Ingredient processedIngredient = ingredients.get(0);

            Optional<BreakTableItemSource> processedSource = findSource(
                    context,
                    linkedStorage,
                    processedIngredient,
                    List.of()
            );

            if (processedSource.isEmpty()) {
                continue;
            }

            // Passing the processed slot as already claimed means a slot holding a single item
            // cannot serve as both the polished item and the sandpaper.
            Optional<BreakTableItemSource> sandpaperSource = findSource(
                    context,
                    linkedStorage,
                    Ingredient.of(SANDPAPER_TAG),
                    List.of(processedSource.get())
            );

            if (sandpaperSource.isEmpty()) {
                continue;
            }

            // Only the processed stack is checked, as a one-count copy, since the recipe takes a
            // single input.
            if (!recipe.matches(
                    singleInput(getStack(context, linkedStorage, processedSource.get())),
                    context.level()
            )) {
                continue;
            }

            List<ProcessingOutput> outputs = recipe.getRollableResults();
            ItemStack result = primaryResult(outputs);

            // Results that are empty or disabled by the level's feature flags produce no option.
            if (result.isEmpty() || !result.isItemEnabled(context.level().enabledFeatures())) {
                continue;
            }

            // Sandpaper is never listed as consumed; it is passed as the tool source so it wears
            // one point per craft.
            recipes.add(new DeployerBreakTableRecipeOption(
                    recipeHolder,
                    result,
                    List.of(processedSource.get()),
                    linkedStorage,
                    sandpaperSource.get(),
                    bonusOutputs(outputs)
            ));
        }
    }

    private void addTwoInputProcessingRecipe(
            BreakTableRecipeContext context,
            List<BreakTableRecipeOption> recipes,
            RecipeHolder<?> recipeHolder,
            SourcePair sourcePair,
            Container linkedStorage,
            boolean keepHeldItem,
            List<ProcessingOutput> outputs
    ) {
        ItemStack result = primaryResult(outputs);

        if (result.isEmpty() || !result.isItemEnabled(context.level().enabledFeatures())) {
            return;
        }

        List<BreakTableItemSource> consumedSources = new ArrayList<>();

        consumedSources.add(sourcePair.processedSource());

        // With a null tool source nothing wears, and the held slot is consumed next to the
        // processed slot instead.
        BreakTableItemSource toolSource = null;

        if (keepHeldItem) {
            toolSource = sourcePair.heldSource();
        } else {
            consumedSources.add(sourcePair.heldSource());
        }

        recipes.add(new DeployerBreakTableRecipeOption(
                recipeHolder,
                result,
                consumedSources,
                linkedStorage,
                toolSource,
                bonusOutputs(outputs)
        ));
    }

    /**
     * The processed slot is fixed first and is not revisited, so the held search only skips the
     * claim made for it.
     */
    private Optional<SourcePair> findSourcePair(
            BreakTableRecipeContext context,
            Container linkedStorage,
            Ingredient processedIngredient,
            Ingredient heldIngredient
    ) {
        Optional<BreakTableItemSource> processedSource = findSource(
                context,
                linkedStorage,
                processedIngredient,
                List.of()
        );

        if (processedSource.isEmpty()) {
            return Optional.empty();
        }

        Optional<BreakTableItemSource> heldSource = findSource(
                context,
                linkedStorage,
                heldIngredient,
                List.of(processedSource.get())
        );

        if (heldSource.isEmpty()) {
            return Optional.empty();
        }

        return Optional.of(new SourcePair(
                processedSource.get(),
                heldSource.get()
        ));
    }

    /**
     * Separate overloads for the two recipe classes; both hand matches a two-slot wrapper built by
     * twoInput.
     */
    private boolean matchesTwoInputRecipe(
            BreakTableRecipeContext context,
            Container linkedStorage,
            SourcePair sourcePair,
            DeployerApplicationRecipe recipe
    ) {
        return recipe.matches(
                twoInput(
                        getStack(context, linkedStorage, sourcePair.processedSource()),
                        getStack(context, linkedStorage, sourcePair.heldSource())
                ),
                context.level()
        );
    }

    private boolean matchesTwoInputRecipe(
            BreakTableRecipeContext context,
            Container linkedStorage,
            SourcePair sourcePair,
            ItemApplicationRecipe recipe
    ) {
        return recipe.matches(
                twoInput(
                        getStack(context, linkedStorage, sourcePair.processedSource()),
                        getStack(context, linkedStorage, sourcePair.heldSource())
                ),
                context.level()
        );
    }

    // Searches the crafting grid first, then the linked storage.
    private Optional<BreakTableItemSource> findSource(
            BreakTableRecipeContext context,
            Container linkedStorage,
            Ingredient ingredient,
            List<BreakTableItemSource> alreadyUsed
    ) {
        // Grid slots are tried before storage, so an item in the grid is chosen over a matching
        // one in storage.
        for (int slot = 0; slot < context.inputs().getContainerSize(); slot++) {
            BreakTableItemSource source = BreakTableItemSource.craft(slot);
            ItemStack stack = context.inputs().getItem(slot);

            if (canUseSource(source, stack, ingredient, alreadyUsed)) {
                return Optional.of(source);
            }
        }

        // With no linked storage only the crafting grid is searched.
        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.getContainerSize(); slot++) {
                BreakTableItemSource source = BreakTableItemSource.storage(slot);
                ItemStack stack = linkedStorage.getItem(slot);

                if (canUseSource(source, stack, ingredient, alreadyUsed)) {
                    return Optional.of(source);
                }
            }
        }

        return Optional.empty();
    }

    // A slot is usable only if it holds more items than are already claimed from it.
    private boolean canUseSource(
            BreakTableItemSource source,
            ItemStack stack,
            Ingredient ingredient,
            List<BreakTableItemSource> alreadyUsed
    ) {
        if (stack.isEmpty()) {
            return false;
        }

        // For example, a slot holding 1 item that is claimed once gives 1 <= 1 and is rejected,
        // while a slot holding 3 is still usable.
        int usedCount = countUsed(source, alreadyUsed);

        if (stack.getCount() <= usedCount) {
            return false;
        }

        // The ingredient is tested only after the count check passes.
        return ingredient.test(stack);
    }

    /**
     * Counts how many times this exact source is already claimed, using equals.
     */
    private int countUsed(
            BreakTableItemSource source,
            List<BreakTableItemSource> alreadyUsed
    ) {
        int count = 0;

        for (BreakTableItemSource used : alreadyUsed) {
            if (used.equals(source)) {
                count++;
            }
        }

        return count;
    }

    private RecipeWrapper twoInput(
            ItemStack processed,
            ItemStack held
    ) {
        // Slot 0 holds the processed item and slot 1 the held item, the same order as the
        // ingredient indexes used above.
        ItemStackHandler handler = new ItemStackHandler(2);

        // The real stacks are copied and set to one, so the matching check never changes the grid
        // or storage.
        ItemStack processedCopy = processed.copy();
        processedCopy.setCount(1);

        ItemStack heldCopy = held.copy();
        heldCopy.setCount(1);

        handler.setStackInSlot(0, processedCopy);
        handler.setStackInSlot(1, heldCopy);

        return new RecipeWrapper(handler);
    }

    private SingleRecipeInput singleInput(ItemStack stack) {
        ItemStack input = stack.copy();
        input.setCount(1);

        return new SingleRecipeInput(input);
    }

    private ItemStack getStack(
            BreakTableRecipeContext context,
            Container linkedStorage,
            BreakTableItemSource source
    ) {
        if (source.isCraftSlot()) {
            return context.inputs().getItem(source.slot());
        }

        if (source.isStorageSlot() && linkedStorage != null) {
            return linkedStorage.getItem(source.slot());
        }

        // A storage source with no linked storage, or a source of another kind, reads as empty and
        // so fails any ingredient test.
        return ItemStack.EMPTY;
    }

    private ItemStack primaryResult(List<ProcessingOutput> outputs) {
        if (outputs.isEmpty()) {
            return ItemStack.EMPTY;
        }

        // The output stack is copied so the option never shares a stack with the recipe.
        return outputs.get(0).getStack().copy();
    }

    private List<ProcessingOutput> bonusOutputs(List<ProcessingOutput> outputs) {
        // For example, outputs [A, B, C] give bonus outputs [B, C], and a single output [A] gives
        // none.
        if (outputs.size() <= 1) {
            return List.of();
        }

        return List.copyOf(outputs.subList(1, outputs.size()));
    }

    // Uses the accessor if present, otherwise the first recipe ingredient.
    private Ingredient getProcessedItem(ItemApplicationRecipe recipe) {
        try {
            // getMethod finds only public methods, inherited ones included; any reflective failure
            // or non-Ingredient value falls through to the ingredient list.
            Method method = recipe.getClass().getMethod("getProcessedItem");
            Object value = method.invoke(recipe);

            if (value instanceof Ingredient ingredient) {
                return ingredient;
            }
        } catch (ReflectiveOperationException ignored) {
        }

        List<Ingredient> ingredients = recipe.getIngredients();

        // An empty list yields Ingredient.EMPTY, which makes the caller skip the recipe.
        return ingredients.isEmpty() ? Ingredient.EMPTY : ingredients.get(0);
    }

    // Uses the accessor if present, otherwise the second recipe ingredient.
    private Ingredient getRequiredHeldItem(ItemApplicationRecipe recipe) {
        try {
            Method method = recipe.getClass().getMethod("getRequiredHeldItem");
            Object value = method.invoke(recipe);

            if (value instanceof Ingredient ingredient) {
                return ingredient;
            }
        } catch (ReflectiveOperationException ignored) {
        }

        List<Ingredient> ingredients = recipe.getIngredients();

        return ingredients.size() < 2 ? Ingredient.EMPTY : ingredients.get(1);
    }

    // Tries the accessor methods first, then the field; defaults to consuming the held item.
    private boolean keepHeldItem(Object recipe) {
        // Checks shouldKeepHeldItem, then a keepHeldItem method, then a keepHeldItem field, and
        // takes the first that yields a Boolean.
        Boolean byMethod = callBooleanMethod(recipe, "shouldKeepHeldItem");

        if (byMethod != null) {
            return byMethod;
        }

        byMethod = callBooleanMethod(recipe, "keepHeldItem");

        if (byMethod != null) {
            return byMethod;
        }

        Boolean byField = readBooleanField(recipe, "keepHeldItem");

        if (byField != null) {
            return byField;
        }

        return false;
    }

    private Boolean callBooleanMethod(
            Object object,
            String name
    ) {
        try {
            // A missing method, a failed call or a non-Boolean result all return null so the next
            // way is tried.
            Method method = object.getClass().getMethod(name);
            Object value = method.invoke(object);

            if (!(value instanceof Boolean bool)) {
                return null;
            }

            return bool;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private Boolean readBooleanField(
            Object object,
            String name
    ) {
        try {
            // getDeclaredField looks only at the recipe's own class, not at its superclasses.
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);

            Object value = field.get(object);

            // Field.get boxes a primitive boolean field, so such a field passes this check.
            if (!(value instanceof Boolean bool)) {
                return null;
            }

            return bool;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private RecipeType<DeployerApplicationRecipe> deployingRecipeType() {
        return AllRecipeTypes.DEPLOYING.getType();
    }

    private RecipeType<ItemApplicationRecipe> itemApplicationRecipeType() {
        return AllRecipeTypes.ITEM_APPLICATION.getType();
    }

    private RecipeType<SandPaperPolishingRecipe> sandpaperRecipeType() {
        return AllRecipeTypes.SANDPAPER_POLISHING.getType();
    }

    private boolean isDeployer(BlockState state) {
        // String.valueOf turns the registry key into namespace:path text for the comparison.
        return DEPLOYER_ID.equals(
                String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock()))
        );
    }

    /**
     * Pairs the slot claimed for the processed item with the slot claimed for the held item.
     */
    private record SourcePair(
            BreakTableItemSource processedSource,
            BreakTableItemSource heldSource
    ) {
    }
}
