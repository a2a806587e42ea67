/*
 * Turns Farmer's Delight cutting recipes into break-table options when the linked source block is
 * the cutting board. For each recipe it takes the first input ingredient for which m_43947_ is
 * false and finds a slot holding it, searching the crafting inputs before linked storage. It then
 * checks the recipe against a one-slot wrapper of that stack. If a tool is needed, it finds a slot
 * for it while reserving one item of the input's slot. The first rollable result becomes the
 * option's result, and the remaining results become its bonus outputs.
 */
package com.tordeto.create_break.recipe.farmersdelight.cutting;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedProviderEntry;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeProvider;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.RecipeWrapper;
import net.minecraftforge.registries.ForgeRegistries;

import vectorwing.farmersdelight.common.crafting.CuttingBoardRecipe;
import vectorwing.farmersdelight.common.crafting.ingredient.ChanceResult;
import vectorwing.farmersdelight.common.registry.ModRecipeTypes;

@BreakTableLinkedProviderEntry(
        modId = "farmersdelight",
        blocks = "farmersdelight:cutting_board",
        displays = @BreakTableLinkedProviderEntry.Display(
                category = "farmersdelight:cutting"
        ),
        jei = @BreakTableLinkedProviderEntry.JeiBinding(
                category = "farmersdelight:cutting",
                recipeClass = "vectorwing.farmersdelight.common.crafting.CuttingBoardRecipe"
        )
)
public class CuttingBoardLinkedRecipeProvider implements BreakTableLinkedRecipeProvider {
    /**
     * Compared in matches with the Forge registry key of the block from context.sourceState().
     */
    private static final ResourceLocation CUTTING_BOARD_ID =
            Objects.requireNonNull(ResourceLocation.m_214293_("farmersdelight", "cutting_board"));

    @Override
    public boolean matches(BreakTableRecipeContext context) {
        return CUTTING_BOARD_ID.equals(ForgeRegistries.BLOCKS.getKey(context.sourceState().m_60734_()));
    }

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();
        for (CuttingBoardRecipe recipe : context.level().m_7465_().m_44013_(cuttingRecipeType())) {
            // Recipes whose input or tool cannot be found are left out, so the list only gains
            // options that have usable sources.
            Optional<SourcePair> sourcePair = findSources(context, linkedStorage, recipe);
            if (sourcePair.isEmpty()) {
                continue;
            }

            // The first rollable result is the option's result whatever its chance, and the bonus
            // list is built from the same list without it.
            ItemStack result = primaryResult(recipe.getRollableResults());
            // Recipes whose result fails the m_41619_ check or m_246617_ against the level's
            // m_246046_ are also left out.
            if (result.m_41619_() || !result.m_246617_(context.level().m_246046_())) {
                continue;
            }

            recipes.add(new CuttingBoardBreakTableRecipeOption(
                    defaultRecipeCategoryId(),
                    recipe,
                    result,
                    sourcePair.get().inputSource(),
                    sourcePair.get().toolSource(),
                    linkedStorage,
                    recipe.getTool(),
                    bonusOutputs(recipe.getRollableResults())
            ));
        }
    }

    private RecipeType<CuttingBoardRecipe> cuttingRecipeType() {
        return (RecipeType<CuttingBoardRecipe>) ModRecipeTypes.CUTTING.get();
    }

    private Optional<SourcePair> findSources(
            BreakTableRecipeContext context,
            Container linkedStorage,
            CuttingBoardRecipe recipe
    ) {
        // Only the first ingredient for which m_43947_ is false is used, and any further ones are
        // ignored. When there are none, it falls back to Ingredient.f_43901_.
        Ingredient inputIngredient = recipe.m_7527_().stream()
                .filter(ingredient -> !ingredient.m_43947_())
                .findFirst()
                .orElse(Ingredient.f_43901_);
        if (inputIngredient.m_43947_()) {
            return Optional.empty();
        }

        Optional<BreakTableItemSource> inputSource = findSource(context, linkedStorage, inputIngredient, List.of());
        if (inputSource.isEmpty()) {
            return Optional.empty();
        }

        ItemStack inputStack = getStack(context, linkedStorage, inputSource.get());
        // The recipe is matched against singleInput's one-slot wrapper of the found stack rather
        // than against the container it sits in.
        if (!recipe.matches(singleInput(inputStack), context.level())) {
            return Optional.empty();
        }

        Ingredient toolIngredient = recipe.getTool();
        // Stays null when m_43947_ holds for the tool ingredient, which the option reads as no
        // tool required.
        BreakTableItemSource toolSource = null;
        if (!toolIngredient.m_43947_()) {
            // The input source is passed as already used, so the tool can share the input's slot
            // only if that slot holds at least two items.
            Optional<BreakTableItemSource> matchedToolSource = findSource(
                    context,
                    linkedStorage,
                    toolIngredient,
                    List.of(inputSource.get())
            );
            if (matchedToolSource.isEmpty()) {
                return Optional.empty();
            }
            toolSource = matchedToolSource.get();
        }

        return Optional.of(new SourcePair(inputSource.get(), toolSource));
    }

    private Optional<BreakTableItemSource> findSource(
            BreakTableRecipeContext context,
            Container linkedStorage,
            Ingredient ingredient,
            List<BreakTableItemSource> alreadyUsed
    ) {
        // Crafting input slots are searched before linked storage, and the first usable slot in
        // that order wins. A null linkedStorage limits the search to the inputs.
        for (int slot = 0; slot < context.inputs().m_6643_(); slot++) {
            BreakTableItemSource source = BreakTableItemSource.craft(slot);
            ItemStack stack = context.inputs().m_8020_(slot);
            if (canUseSource(source, stack, ingredient, alreadyUsed)) {
                return Optional.of(source);
            }
        }

        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.m_6643_(); slot++) {
                BreakTableItemSource source = BreakTableItemSource.storage(slot);
                ItemStack stack = linkedStorage.m_8020_(slot);
                if (canUseSource(source, stack, ingredient, alreadyUsed)) {
                    return Optional.of(source);
                }
            }
        }
        return Optional.empty();
    }

    private boolean canUseSource(
            BreakTableItemSource source,
            ItemStack stack,
            Ingredient ingredient,
            List<BreakTableItemSource> alreadyUsed
    ) {
        if (stack.m_41619_()) {
            return false;
        }

        int usedCount = countUsed(source, alreadyUsed);
        // A slot is usable only if its count exceeds the claims already made on it. For example, a
        // count of 1 claimed once is refused, while a count of 2 claimed once is accepted.
        if (stack.m_41613_() <= usedCount) {
            return false;
        }

        return ingredient.test(stack);
    }

    /**
     * Counts claims by equals, so each duplicate entry in alreadyUsed reserves one more item of
     * that slot.
     */
    private int countUsed(BreakTableItemSource source, List<BreakTableItemSource> alreadyUsed) {
        int count = 0;
        for (BreakTableItemSource used : alreadyUsed) {
            if (used.equals(source)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The m_41777_ result, after m_41764_(1), is put in a one-slot ItemStackHandler and wrapped in
     * RecipeWrapper, the form recipe.matches takes here.
     */
    private RecipeWrapper singleInput(ItemStack stack) {
        ItemStack input = stack.m_41777_();
        input.m_41764_(1);

        ItemStackHandler handler = new ItemStackHandler(1);
        handler.setStackInSlot(0, input);
        return new RecipeWrapper(handler);
    }

    /**
     * Reads the stack behind a source. A storage source with no linked storage, or any other
     * source kind, yields ItemStack.f_41583_.
     */
    private ItemStack getStack(BreakTableRecipeContext context, Container linkedStorage, BreakTableItemSource source) {
        if (source.isCraftSlot()) {
            return context.inputs().m_8020_(source.slot());
        }
        if (source.isStorageSlot() && linkedStorage != null) {
            return linkedStorage.m_8020_(source.slot());
        }
        return ItemStack.f_41583_;
    }

    private ItemStack primaryResult(List<ChanceResult> outputs) {
        // An empty list yields ItemStack.f_41583_. Otherwise it returns m_41777_ of the first
        // entry's stack, ignoring that entry's chance.
        if (outputs.isEmpty()) {
            return ItemStack.f_41583_;
        }
        return outputs.get(0).getStack().m_41777_();
    }

    private List<ChanceResult> bonusOutputs(List<ChanceResult> outputs) {
        // Zero or one result gives no bonuses; otherwise it takes the entries from index 1 on, so
        // three results give two bonuses.
        if (outputs.size() <= 1) {
            return List.of();
        }
        return List.copyOf(outputs.subList(1, outputs.size()));
    }

    /**
     * toolSource is null when the recipe needs no tool.
     */
    private record SourcePair(BreakTableItemSource inputSource, BreakTableItemSource toolSource) {
    }
}
