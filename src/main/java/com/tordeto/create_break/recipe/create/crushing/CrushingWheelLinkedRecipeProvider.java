/*
 * Offers crushing and milling recipes as single-input options when the context's block is a
 * crushing wheel. collectRecipes runs the crushing recipes first and gathers every source they
 * matched. It then runs the milling recipes and drops any milling match whose chosen source is in
 * that set. For each recipe, findInputSource returns the first non-empty slot, inputs before
 * linked storage, whose one-item copy matches. The first rollable output becomes the main result,
 * and the remaining outputs travel as bonuses on a CrushingWheelBreakTableRecipeOption.
 */
package com.tordeto.create_break.recipe.create.crushing;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeProvider;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.crusher.CrushingRecipe;
import com.simibubi.create.content.kinetics.millstone.MillingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.wrapper.RecipeWrapper;

public class CrushingWheelLinkedRecipeProvider implements BreakTableLinkedRecipeProvider {
    private static final String CRUSHING_WHEEL_ID = "create:crushing_wheel";

    @Override
    public boolean matches(BreakTableRecipeContext context) {
        return isCrushingWheel(context.sourceState());
    }

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();

        // 분쇄 휠은 같은 재료에 분쇄, 연마 레시피가 모두 있을 수 있어서 crushing을 먼저 등록하고 milling은 fallback으로 등록
        Set<BreakTableItemSource> sourcesWithCrushingRecipe = collectCrushingRecipes(context, recipes, linkedStorage);
        // Must run after crushing, because it needs the complete set of sources that crushing
        // claimed.
        collectMillingFallbackRecipes(context, recipes, linkedStorage, sourcesWithCrushingRecipe);
    }

    private Set<BreakTableItemSource> collectCrushingRecipes(
        BreakTableRecipeContext context,
        List<BreakTableRecipeOption> recipes,
        Container linkedStorage
    ) {
        Set<BreakTableItemSource> matchedSources = new HashSet<>();

        for (RecipeHolder<CrushingRecipe> recipeHolder : context.level().getRecipeManager().getAllRecipesFor(crushingRecipeType())) {
            CrushingRecipe recipe = recipeHolder.value();
            // Only the first matching slot is used, so a recipe yields at most one option even
            // when several slots hold suitable items.
            Optional<SourceMatch> sourceMatch = findInputSource(context, linkedStorage, recipe);
            if (sourceMatch.isEmpty()) {
                continue;
            }

            BreakTableItemSource source = sourceMatch.get().source();
            // The source is recorded before addProcessingRecipeOption checks the result, so a
            // crushing match with an empty or disabled result still blocks milling for that
            // source.
            matchedSources.add(source);
            addProcessingRecipeOption(
                context,
                recipes,
                recipeHolder,
                source,
                sourceMatch.get().linkedStorage(),
                recipe.getRollableResults()
            );
        }

        return matchedSources;
    }

    private void collectMillingFallbackRecipes(
        BreakTableRecipeContext context,
        List<BreakTableRecipeOption> recipes,
        Container linkedStorage,
        Set<BreakTableItemSource> sourcesWithCrushingRecipe
    ) {
        for (RecipeHolder<MillingRecipe> recipeHolder : context.level().getRecipeManager().getAllRecipesFor(millingRecipeType())) {
            MillingRecipe recipe = recipeHolder.value();
            Optional<SourceMatch> sourceMatch = findInputSource(context, linkedStorage, recipe);
            if (sourceMatch.isEmpty()) {
                continue;
            }

            BreakTableItemSource source = sourceMatch.get().source();
            // For example, if input slot 0 holds an item with both a crushing and a milling
            // recipe, crushing has already claimed craft slot 0 and this milling option is
            // skipped.
            if (sourcesWithCrushingRecipe.contains(source)) {
                continue;
            }

            addProcessingRecipeOption(
                context,
                recipes,
                recipeHolder,
                source,
                sourceMatch.get().linkedStorage(),
                recipe.getRollableResults()
            );
        }
    }

    // 분쇄 휠은 한 번 소비해서 rollableResults 전체를 굴리기 때문에 첫 번째 결과를 메인 아이템으로 쓰고 나머지는 보너스로 별도 지급
    private void addProcessingRecipeOption(
        BreakTableRecipeContext context,
        List<BreakTableRecipeOption> recipes,
        RecipeHolder<?> recipeHolder,
        BreakTableItemSource source,
        Container linkedStorage,
        List<ProcessingOutput> outputs
    ) {
        // Empty when the recipe lists no outputs, in which case no option is added.
        ItemStack result = primaryResult(outputs);
        if (result.isEmpty()) {
            return;
        }


        if (!result.isItemEnabled(context.level().enabledFeatures())) {
            return;
        }


        // Exactly one source is consumed per craft, and linkedStorage is null when that source is
        // an input slot.
        recipes.add(new CrushingWheelBreakTableRecipeOption(
            recipeHolder,
            result,
            List.of(source),
            linkedStorage,
            bonusOutputs(outputs)
        ));
    }

    // 크래프팅 입력 슬롯을 먼저 찾고, 없으면 연결된 저장소에서 찾음
    private Optional<SourceMatch> findInputSource(
        BreakTableRecipeContext context,
        Container linkedStorage,
        CrushingRecipe recipe
    ) {
        for (int slot = 0; slot < context.inputs().getContainerSize(); slot++) {
            ItemStack stack = context.inputs().getItem(slot);
            // A slot is tested through a one-item wrapper rather than passed in directly.
            if (canUseStack(stack) && recipe.matches(singleInput(stack), context.level())) {
                // Null storage marks a match found among the input slots.
                return Optional.of(new SourceMatch(BreakTableItemSource.craft(slot), null));
            }
        }

        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.getContainerSize(); slot++) {
                ItemStack stack = linkedStorage.getItem(slot);
                if (canUseStack(stack) && recipe.matches(singleInput(stack), context.level())) {
                    return Optional.of(new SourceMatch(BreakTableItemSource.storage(slot), linkedStorage));
                }
            }
        }

        return Optional.empty();
    }

    /**
     * The same search as the crushing overload, repeated because the two recipe types are separate
     * classes.
     */
    private Optional<SourceMatch> findInputSource(
        BreakTableRecipeContext context,
        Container linkedStorage,
        MillingRecipe recipe
    ) {
        for (int slot = 0; slot < context.inputs().getContainerSize(); slot++) {
            ItemStack stack = context.inputs().getItem(slot);
            if (canUseStack(stack) && recipe.matches(singleInput(stack), context.level())) {
                return Optional.of(new SourceMatch(BreakTableItemSource.craft(slot), null));
            }
        }

        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.getContainerSize(); slot++) {
                ItemStack stack = linkedStorage.getItem(slot);
                if (canUseStack(stack) && recipe.matches(singleInput(stack), context.level())) {
                    return Optional.of(new SourceMatch(BreakTableItemSource.storage(slot), linkedStorage));
                }
            }
        }

        return Optional.empty();
    }

    private boolean canUseStack(ItemStack stack) {
        return !stack.isEmpty();
    }

    /**
     * The recipe is tested against a one-slot copy with count 1, so a slot of 16 items is tested
     * as a single item and the real stack is never modified.
     */
    private RecipeWrapper singleInput(ItemStack stack) {
        ItemStack input = stack.copy();
        input.setCount(1);

        ItemStackHandler handler = new ItemStackHandler(1);
        handler.setStackInSlot(0, input);
        return new RecipeWrapper(handler);
    }

    private ItemStack primaryResult(List<ProcessingOutput> outputs) {
        if (outputs.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // Copied so the option's result is not the stack held by the processing output.
        return outputs.get(0).getStack().copy();
    }

    private List<ProcessingOutput> bonusOutputs(List<ProcessingOutput> outputs) {
        // For example, outputs [A, B, C] give main result A and bonuses [B, C], while a single
        // output leaves no bonuses.
        if (outputs.size() <= 1) {
            return List.of();
        }
        return List.copyOf(outputs.subList(1, outputs.size()));
    }

    private RecipeType<CrushingRecipe> crushingRecipeType() {
        return AllRecipeTypes.CRUSHING.getType();
    }

    private RecipeType<MillingRecipe> millingRecipeType() {
        return AllRecipeTypes.MILLING.getType();
    }

    private boolean isCrushingWheel(BlockState state) {
        return CRUSHING_WHEEL_ID.equals(String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
    }

    /**
     * Pairs the chosen slot with the storage it came from, or with null when it is an input slot.
     */
    private record SourceMatch(BreakTableItemSource source, Container linkedStorage) {
    }
}
