/*
 * Recognises fans, full water or lava sources, and fire or lit campfire blocks (plain or soul) as
 * link blocks, and builds break-table options that imitate fan processing. collectRecipes runs a
 * breadth-first flood from the table through positions that BreakTableLinkedRecipeProviders
 * accepts as linked, capped at 512 visited positions. It records the lowest-ordered fan and which
 * catalysts sit in the group or next to any linked fan. Each catalyst then enables one family:
 * lava gives smelting falling back to blasting, water gives splashing, fire gives smoking and soul
 * fire gives haunting. The cooking families add one option per non-empty stack that has a recipe.
 * The splashing and haunting families add at most one option per recipe, drawn from the first
 * matching stack, and pass any extra outputs along as bonus outputs.
 */
package com.tordeto.create_break.recipe.create.fan;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeProvider;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeProviders;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.fan.processing.HauntingRecipe;
import com.simibubi.create.content.kinetics.fan.processing.SplashingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class FanProcessingLinkedRecipeProvider implements BreakTableLinkedRecipeProvider {
    /**
     * isFan compares this with the string form of the block's registry key, so fans are recognised
     * by registry id.
     */
    private static final String FAN_ID = "create:encased_fan";
    /**
     * Bounds the number of positions marked visited in scanLinks, including rejected ones. The
     * loop stops at this count even if the queue still holds positions, so a very large group can
     * miss fans or catalysts.
     */
    private static final int MAX_LINKED_BLOCKS = 512;

    /**
     * True for any link block, not only fans. collectRecipes then adds nothing unless the source
     * is a fan.
     */
    @Override
    public boolean matches(BreakTableRecipeContext context) {
        return isLinkBlock(context.level(), context.sourcePos(), context.sourceState());
    }

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        if (!isFan(context.sourceState())) {
            return;
        }

        // Only the first fan of the linked group (lowest Y, then X, then Z) contributes recipes.
        FanLinkState links = scanLinks(context);
        if (!context.sourcePos().equals(links.firstFanPos())) {
            return;
        }

        // May be null. In that case the item searches only look at the craft grid.
        Container linkedStorage = context.linkedStorage();
        // The four checks are independent. A group with several catalysts adds options from
        // several families to the same list, in the order blasting, splashing, smoking, haunting.
        if (links.hasLava()) {
            collectBulkBlastingRecipes(context, recipes, linkedStorage);
        }
        if (links.hasWater()) {
            collectSplashingRecipes(context, recipes, linkedStorage);
        }
        if (links.hasSmokingCatalyst()) {
            collectSmokingRecipes(context, recipes, linkedStorage);
        }
        if (links.hasHauntingCatalyst()) {
            collectHauntingRecipes(context, recipes, linkedStorage);
        }
    }

    /**
     * Smelting is tried first, and blasting only when findCookingRecipe yields nothing for
     * smelting. That includes the case where a smelting recipe exists but fails the automation
     * filter.
     */
    private void collectBulkBlastingRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes, Container linkedStorage) {
        forEachItemSource(context, linkedStorage, sourceMatch -> {
            Optional<RecipeHolder<AbstractCookingRecipe>> recipeHolder = findCookingRecipe(context.level(), RecipeType.SMELTING, sourceMatch.stack());
            if (recipeHolder.isEmpty()) {
                recipeHolder = findCookingRecipe(context.level(), RecipeType.BLASTING, sourceMatch.stack());
            }
            if (recipeHolder.isEmpty()) {
                return;
            }

            AbstractCookingRecipe recipe = recipeHolder.get().value();
            // Copied so the option owns its own result stack.
            ItemStack result = recipe.getResultItem(context.level().registryAccess()).copy();
            // Skips empty results and items whose feature flags are not enabled in this level.
            if (result.isEmpty() || !result.isItemEnabled(context.level().enabledFeatures())) {
                return;
            }

            // Each option consumes only its one source slot. If several slots hold stacks that
            // match, the same recipe appears once per slot.
            recipes.add(new BreakTableRecipeOption(recipeHolder.get(), result, List.of(sourceMatch.source()), sourceMatch.linkedStorage()));
        });
    }

    /**
     * Unlike blasting, there is no fallback type here. A stack with no smoking recipe adds
     * nothing.
     */
    private void collectSmokingRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes, Container linkedStorage) {
        forEachItemSource(context, linkedStorage, sourceMatch -> {
            Optional<RecipeHolder<AbstractCookingRecipe>> recipeHolder = findCookingRecipe(context.level(), RecipeType.SMOKING, sourceMatch.stack());
            if (recipeHolder.isEmpty()) {
                return;
            }

            AbstractCookingRecipe recipe = recipeHolder.get().value();
            ItemStack result = recipe.getResultItem(context.level().registryAccess()).copy();
            if (result.isEmpty() || !result.isItemEnabled(context.level().enabledFeatures())) {
                return;
            }

            recipes.add(new BreakTableRecipeOption(recipeHolder.get(), result, List.of(sourceMatch.source()), sourceMatch.linkedStorage()));
        });
    }

    /**
     * Looked up through AllRecipeTypes on each call.
     */
    private RecipeType<SplashingRecipe> splashingRecipeType() {
        return AllRecipeTypes.SPLASHING.getType();
    }

    private RecipeType<HauntingRecipe> hauntingRecipeType() {
        return AllRecipeTypes.HAUNTING.getType();
    }

    /**
     * Loops over every splashing recipe, matching each one to the first usable stack. With
     * rollable outputs [A, B, C], the option's result is A and [B, C] are rolled as bonuses when
     * crafted.
     */
    private void collectSplashingRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes, Container linkedStorage) {
        for (RecipeHolder<SplashingRecipe> recipeHolder : context.level().getRecipeManager().getAllRecipesFor(splashingRecipeType())) {
            SplashingRecipe recipe = recipeHolder.value();
            Optional<SourceMatch> sourceMatch = findSplashingInputSource(context, linkedStorage, recipe);
            if (sourceMatch.isEmpty()) {
                continue;
            }

            // Uses the first output's stack as the result; this line does not consult that
            // output's chance value.
            ItemStack result = primaryResult(recipe.getRollableResults());
            if (result.isEmpty() || !result.isItemEnabled(context.level().enabledFeatures())) {
                continue;
            }

            recipes.add(new FanProcessingBreakTableRecipeOption(recipeHolder, result,
                    List.of(sourceMatch.get().source()), sourceMatch.get().linkedStorage(), bonusOutputs(recipe.getRollableResults())));
        }
    }

    /**
     * Works the same way as the splashing pass, using haunting recipes.
     */
    private void collectHauntingRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes, Container linkedStorage) {
        for (RecipeHolder<HauntingRecipe> recipeHolder : context.level().getRecipeManager().getAllRecipesFor(hauntingRecipeType())) {
            HauntingRecipe recipe = recipeHolder.value();
            Optional<SourceMatch> sourceMatch = findHauntingInputSource(context, linkedStorage, recipe);
            if (sourceMatch.isEmpty()) {
                continue;
            }

            ItemStack result = primaryResult(recipe.getRollableResults());
            if (result.isEmpty() || !result.isItemEnabled(context.level().enabledFeatures())) {
                continue;
            }

            recipes.add(new FanProcessingBreakTableRecipeOption(recipeHolder, result,
                    List.of(sourceMatch.get().source()), sourceMatch.get().linkedStorage(), bonusOutputs(recipe.getRollableResults())));
        }
    }

    /**
     * Visits craft-grid slots first, then linked-storage slots. The consumer receives the live
     * container stack, not a copy, so it must not change it.
     */
    private void forEachItemSource(BreakTableRecipeContext context, Container linkedStorage, SourceConsumer consumer) {
        for (int slot = 0; slot < context.inputs().getContainerSize(); slot++) {
            ItemStack stack = context.inputs().getItem(slot);
            if (!canUseStack(stack)) {
                continue;
            }
            // Craft-grid matches carry a null storage, which tells them apart from storage
            // matches.
            consumer.accept(new SourceMatch(BreakTableItemSource.craft(slot), null, stack));
        }

        if (linkedStorage == null) {
            return;
        }

        for (int slot = 0; slot < linkedStorage.getContainerSize(); slot++) {
            ItemStack stack = linkedStorage.getItem(slot);
            if (!canUseStack(stack)) {
                continue;
            }
            consumer.accept(new SourceMatch(BreakTableItemSource.storage(slot), linkedStorage, stack));
        }
    }

    private Optional<RecipeHolder<AbstractCookingRecipe>> findCookingRecipe(Level level, RecipeType<? extends AbstractCookingRecipe> type, ItemStack stack) {
        // The raw cast lets a wildcard cooking type go to getRecipeFor. The result is then checked
        // with instanceof before the unchecked cast below.
        Optional<?> recipe = level.getRecipeManager().getRecipeFor((RecipeType) type, singleInput(stack), level);
        if (recipe.isEmpty()) {
            return Optional.empty();
        }

        Object value = recipe.get();
        if (!(value instanceof RecipeHolder<?> recipeHolder) || !(recipeHolder.value() instanceof AbstractCookingRecipe)) {
            return Optional.empty();
        }
        // A recipe rejected by Create's CAN_BE_AUTOMATED predicate is treated as if none matched.
        if (!AllRecipeTypes.CAN_BE_AUTOMATED.test(recipeHolder)) {
            return Optional.empty();
        }

        @SuppressWarnings("unchecked")
        RecipeHolder<AbstractCookingRecipe> cookingRecipe = (RecipeHolder<AbstractCookingRecipe>) recipeHolder;
        return Optional.of(cookingRecipe);
    }

    /**
     * The grid is searched before storage, and the first match is returned. A recipe that matches
     * in both places therefore always consumes from the grid.
     */
    private Optional<SourceMatch> findSplashingInputSource(BreakTableRecipeContext context, Container linkedStorage, SplashingRecipe recipe) {
        for (int slot = 0; slot < context.inputs().getContainerSize(); slot++) {
            ItemStack stack = context.inputs().getItem(slot);
            if (!canUseStack(stack)) {
                continue;
            }
            if (recipe.matches(singleInput(stack), context.level())) {
                return Optional.of(new SourceMatch(BreakTableItemSource.craft(slot), null, stack));
            }
        }

        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.getContainerSize(); slot++) {
                ItemStack stack = linkedStorage.getItem(slot);
                if (!canUseStack(stack)) {
                    continue;
                }
                if (recipe.matches(singleInput(stack), context.level())) {
                    return Optional.of(new SourceMatch(BreakTableItemSource.storage(slot), linkedStorage, stack));
                }
            }
        }

        return Optional.empty();
    }

    /**
     * Same search order and first-match rule as findSplashingInputSource, applied to a haunting
     * recipe.
     */
    private Optional<SourceMatch> findHauntingInputSource(BreakTableRecipeContext context, Container linkedStorage, HauntingRecipe recipe) {
        for (int slot = 0; slot < context.inputs().getContainerSize(); slot++) {
            ItemStack stack = context.inputs().getItem(slot);
            if (!canUseStack(stack)) {
                continue;
            }
            if (recipe.matches(singleInput(stack), context.level())) {
                return Optional.of(new SourceMatch(BreakTableItemSource.craft(slot), null, stack));
            }
        }

        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.getContainerSize(); slot++) {
                ItemStack stack = linkedStorage.getItem(slot);
                if (!canUseStack(stack)) {
                    continue;
                }
                if (recipe.matches(singleInput(stack), context.level())) {
                    return Optional.of(new SourceMatch(BreakTableItemSource.storage(slot), linkedStorage, stack));
                }
            }
        }

        return Optional.empty();
    }

    /**
     * Only emptiness is checked. Stack size and other data do not exclude a stack.
     */
    private boolean canUseStack(ItemStack stack) {
        return !stack.isEmpty();
    }

    private SingleRecipeInput singleInput(ItemStack stack) {
        // Matching runs on a one-item copy, so the source stack's count is never changed by
        // building the input.
        ItemStack input = stack.copy();
        input.setCount(1);
        return new SingleRecipeInput(input);
    }

    private ItemStack primaryResult(List<ProcessingOutput> outputs) {
        // An empty output list gives EMPTY, which the callers treat as no recipe.
        if (outputs.isEmpty()) {
            return ItemStack.EMPTY;
        }
        return outputs.get(0).getStack().copy();
    }

    private List<ProcessingOutput> bonusOutputs(List<ProcessingOutput> outputs) {
        // With zero or one output there are no bonuses. Otherwise every output after the first is
        // copied into an unmodifiable list.
        if (outputs.size() <= 1) {
            return List.of();
        }
        return List.copyOf(outputs.subList(1, outputs.size()));
    }

    /**
     * The table position is always accepted and expanded. Any other position must pass
     * isLinkedBlock, and a rejected position is marked visited but adds no neighbours. firstFanPos
     * stays null when no fan is reached.
     */
    private FanLinkState scanLinks(BreakTableRecipeContext context) {
        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        queue.add(context.tablePos());

        BlockPos firstFanPos = null;
        boolean hasWater = false;
        boolean hasLava = false;
        boolean hasSmokingCatalyst = false;
        boolean hasHauntingCatalyst = false;
        while (!queue.isEmpty() && visited.size() < MAX_LINKED_BLOCKS) {
            BlockPos pos = queue.remove();
            // The same position can be queued more than once before it is visited. visited.add
            // drops the repeats.
            if (!visited.add(pos)) {
                continue;
            }

            BlockState state = context.level().getBlockState(pos);
            if (!pos.equals(context.tablePos()) && !BreakTableLinkedRecipeProviders.isLinkedBlock(context.level(), context.tablePos(), pos, state)) {
                continue;
            }

            if (isFan(state)) {
                // Keeps the smallest fan by compareBlockPos. For example, (5, 64, 0) beats (2, 65,
                // 0) because Y is compared first.
                if (firstFanPos == null || compareBlockPos(pos, firstFanPos) < 0) {
                    firstFanPos = pos;
                }

                // Catalysts next to a linked fan count even when they are not themselves linked to
                // the table.
                FanCatalystState adjacentCatalysts = scanAdjacentFanCatalysts(context.level(), pos);
                hasWater |= adjacentCatalysts.hasWater();
                hasLava |= adjacentCatalysts.hasLava();
                hasSmokingCatalyst |= adjacentCatalysts.hasSmokingCatalyst();
                hasHauntingCatalyst |= adjacentCatalysts.hasHauntingCatalyst();
            }
            // The position's own contents also count, including the table position.
            if (isFullWaterSource(context.level(), pos)) {
                hasWater = true;
            }
            if (isFullLavaSource(context.level(), pos)) {
                hasLava = true;
            }
            if (isSmokingCatalyst(state)) {
                hasSmokingCatalyst = true;
            }
            if (isHauntingCatalyst(state)) {
                hasHauntingCatalyst = true;
            }

            // Queues all six neighbours; ones already visited are skipped here.
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.relative(direction);
                if (!visited.contains(next)) {
                    queue.add(next);
                }
            }
        }

        return new FanLinkState(firstFanPos, hasWater, hasLava, hasSmokingCatalyst, hasHauntingCatalyst);
    }

    /**
     * Fans match by registry id; the other cases mirror the catalyst checks used in scanLinks.
     */
    private boolean isLinkBlock(Level level, BlockPos pos, BlockState state) {
        return isFan(state)
                || isFullWaterSource(level, pos)
                || isFullLavaSource(level, pos)
                || isSmokingCatalyst(state)
                || isHauntingCatalyst(state);
    }

    /**
     * Looks at the six face neighbours of the fan and ORs each kind of catalyst into its own flag.
     */
    private FanCatalystState scanAdjacentFanCatalysts(Level level, BlockPos fanPos) {
        boolean hasWater = false;
        boolean hasLava = false;
        boolean hasSmokingCatalyst = false;
        boolean hasHauntingCatalyst = false;

        for (Direction direction : Direction.values()) {
            BlockPos adjacentPos = fanPos.relative(direction);
            BlockState adjacentState = level.getBlockState(adjacentPos);
            hasWater |= isFullWaterSource(level, adjacentPos);
            hasLava |= isFullLavaSource(level, adjacentPos);
            hasSmokingCatalyst |= isSmokingCatalyst(adjacentState);
            hasHauntingCatalyst |= isHauntingCatalyst(adjacentState);
        }

        return new FanCatalystState(hasWater, hasLava, hasSmokingCatalyst, hasHauntingCatalyst);
    }

    private boolean isFan(BlockState state) {
        return FAN_ID.equals(String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
    }

    private boolean isFullWaterSource(Level level, BlockPos pos) {
        FluidState fluidState = level.getFluidState(pos);
        // isSource excludes flowing fluid, so only full source blocks count.
        return fluidState.is(FluidTags.WATER) && fluidState.isSource();
    }

    private boolean isFullLavaSource(Level level, BlockPos pos) {
        FluidState fluidState = level.getFluidState(pos);
        return fluidState.is(FluidTags.LAVA) && fluidState.isSource();
    }

    private boolean isSmokingCatalyst(BlockState state) {
        // Plain fire counts in any state, but a campfire counts only when lit.
        return state.is(Blocks.FIRE) || isLitBlock(state, Blocks.CAMPFIRE);
    }

    private boolean isHauntingCatalyst(BlockState state) {
        return state.is(Blocks.SOUL_FIRE) || isLitBlock(state, Blocks.SOUL_CAMPFIRE);
    }

    /**
     * hasProperty guards getValue, which throws when a state lacks the property.
     */
    private boolean isLitBlock(BlockState state, Block block) {
        return state.is(block)
                && state.hasProperty(CampfireBlock.LIT)
                && state.getValue(CampfireBlock.LIT);
    }

    /**
     * Orders by Y, then X, then Z. For example, (0, 10, 5) against (0, 10, 3) returns a positive
     * value.
     */
    private int compareBlockPos(BlockPos first, BlockPos second) {
        if (first.getY() != second.getY()) {
            return Integer.compare(first.getY(), second.getY());
        }
        if (first.getX() != second.getX()) {
            return Integer.compare(first.getX(), second.getX());
        }
        return Integer.compare(first.getZ(), second.getZ());
    }

    @FunctionalInterface
    private interface SourceConsumer {
        void accept(SourceMatch match);
    }

    /**
     * linkedStorage is null for craft-grid sources and is the storage container for storage
     * sources.
     */
    private record SourceMatch(BreakTableItemSource source, Container linkedStorage, ItemStack stack) {
    }

    /**
     * firstFanPos is null when no fan was reached in the scan.
     */
    private record FanLinkState(BlockPos firstFanPos, boolean hasWater, boolean hasLava, boolean hasSmokingCatalyst, boolean hasHauntingCatalyst) {
    }

    private record FanCatalystState(boolean hasWater, boolean hasLava, boolean hasSmokingCatalyst, boolean hasHauntingCatalyst) {
    }
}
