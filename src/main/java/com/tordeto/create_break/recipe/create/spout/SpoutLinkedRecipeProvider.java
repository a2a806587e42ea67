/*
 * Turns each item a Create spout could fill into a synthetic break-table recipe when the context's
 * source block is the Create spout. collectRecipes gathers fillable stacks from the crafting grid
 * and the linked storage, then pairs each with every fluid tank in another grid item that holds
 * enough fluid for one fill, as worked out by Create's FillingBySpout. Each pairing whose
 * simulated fill gives a non-empty, enabled result becomes a SpoutFillingBreakTableRecipeOption
 * with a hash-based id and a placeholder recipe. Fill amounts and results are computed on
 * single-count copies of the stacks.
 */
package com.tordeto.create_break.recipe.create.spout;

import com.tordeto.create_break.CreateBreak;
import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeProvider;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidHandlers;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSource;
import com.simibubi.create.content.fluids.spout.FillingBySpout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

public class SpoutLinkedRecipeProvider implements BreakTableLinkedRecipeProvider {
    /**
     * Registry key of Create's spout block; requireNonNull turns a failed build into an exception
     * when the class loads.
     */
    private static final ResourceLocation SPOUT_ID = Objects.requireNonNull(ResourceLocation.tryBuild("create", "spout"));

    @Override
    public boolean matches(BreakTableRecipeContext context) {
        // Compares the registry key of the context's source block with the spout id, so only spout
        // sources yield these recipes.
        return SPOUT_ID.equals(BuiltInRegistries.BLOCK.getKey(context.sourceState().getBlock()));
    }

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();
        for (BreakTableItemSource itemSource : collectInputSources(context, linkedStorage)) {
            ItemStack input = getStack(context, linkedStorage, itemSource);
            for (SpoutFillMatch match : findFillMatches(context, itemSource, input)) {
                // Fill results whose item is disabled by the level's enabled feature flags are
                // skipped.
                if (!match.result().isItemEnabled(context.level().enabledFeatures())) {
                    continue;
                }
                ResourceLocation recipeId = syntheticRecipeId(input, match.fluidSource(), match.result());
                // Each option consumes exactly its one item source plus the matched fluid, and
                // gets its own placeholder recipe carrying the same id.
                Recipe<?> recipe = new SyntheticSpoutFillingRecipe(recipeId, input, match.result());
                recipes.add(new SpoutFillingBreakTableRecipeOption(recipeId, recipe, match.result(), List.of(itemSource), linkedStorage, match.fluidSource()));
            }
        }
    }

    private List<SpoutFillMatch> findFillMatches(BreakTableRecipeContext context, BreakTableItemSource itemSource, ItemStack input) {
        List<SpoutFillMatch> matches = new ArrayList<>();
        // The item being filled cannot also serve as its own fluid container.
        int excludedSlot = itemSource.isCraftSlot() ? itemSource.slot() : -1;
        // Storage sources use -1, which no grid slot equals, so for them every grid slot is
        // scanned as a possible fluid container.
        for (int slot = 0; slot < context.inputs().getContainerSize(); slot++) {
            if (slot == excludedSlot) {
                continue;
            }
            ItemStack fluidContainer = context.inputs().getItem(slot);
            if (fluidContainer.isEmpty()) {
                continue;
            }
            IFluidHandlerItem fluidHandler = BreakTableFluidHandlers.getItemFluidHandler(fluidContainer)
                    .orElse(null);
            if (fluidHandler == null) {
                continue;
            }
            for (int tank = 0; tank < fluidHandler.getTanks(); tank++) {
                // Each tank of each container is a separate candidate, so one input can gain
                // several options, one per tank whose fluid fills it.
                FluidStack stored = fluidHandler.getFluidInTank(tank).copy();
                if (stored.isEmpty()) {
                    continue;
                }
                // The required amount is asked for a single item, and a copy of the stored fluid
                // is passed so the value read from the tank is not handed over directly.
                int requiredAmount = FillingBySpout.getRequiredAmountForItem(context.level(), singleInputItem(input), stored.copy());
                // A tank qualifies only when the fill needs a positive amount and the tank holds
                // at least that much; for example a tank with 1000 units passes a required 250,
                // while one with 100 does not.
                if (requiredAmount <= 0 || stored.getAmount() < requiredAmount) {
                    continue;
                }
                // The fluid source records only the required amount, not the whole tank, so the
                // option asks for just what one fill needs.
                FluidStack requested = stored.copy();
                requested.setAmount(requiredAmount);
                ItemStack result = simulateSpoutFill(context.level(), input, requested);
                if (!result.isEmpty()) {
                    matches.add(new SpoutFillMatch(new BreakTableFluidSource(slot, requested), result));
                }
            }
        }
        return matches;
    }

    private List<BreakTableItemSource> collectInputSources(BreakTableRecipeContext context, Container linkedStorage) {
        List<BreakTableItemSource> sources = new ArrayList<>();
        for (int slot = 0; slot < context.inputs().getContainerSize(); slot++) {
            ItemStack stack = context.inputs().getItem(slot);
            // Only stacks that Create reports as fillable, judged on a single-count copy, become
            // input sources; grid slots are listed before storage slots.
            if (!stack.isEmpty() && FillingBySpout.canItemBeFilled(context.level(), singleInputItem(stack))) {
                sources.add(BreakTableItemSource.craft(slot));
            }
        }
        // Without linked storage only grid slots are considered.
        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.getContainerSize(); slot++) {
                ItemStack stack = linkedStorage.getItem(slot);
                if (!stack.isEmpty() && FillingBySpout.canItemBeFilled(context.level(), singleInputItem(stack))) {
                    sources.add(BreakTableItemSource.storage(slot));
                }
            }
        }
        return sources;
    }

    private ItemStack getStack(BreakTableRecipeContext context, Container linkedStorage, BreakTableItemSource source) {
        if (source.isCraftSlot()) {
            return context.inputs().getItem(source.slot());
        }
        if (source.isStorageSlot() && linkedStorage != null) {
            return linkedStorage.getItem(source.slot());
        }
        // Any source that is neither a grid slot nor a storage slot with storage present reads as
        // an empty stack.
        return ItemStack.EMPTY;
    }

    private ItemStack simulateSpoutFill(Level level, ItemStack input, FluidStack fluid) {
        // Fills a single-count copy of the input with a copy of the requested fluid, using that
        // fluid's amount as the fill volume.
        return FillingBySpout.fillItem(level, fluid.getAmount(), singleInputItem(input), fluid.copy());
    }

    private ItemStack singleInputItem(ItemStack stack) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack input = stack.copy();
        // Create's fill checks and amounts are computed per item, so the count is forced to one.
        input.setCount(1);
        return input;
    }

    // Derives a stable id from the input, fluid and result (including their component patches).
    private ResourceLocation syntheticRecipeId(ItemStack input, BreakTableFluidSource fluidSource, ItemStack result) {
        FluidStack fluid = fluidSource.fluid();
        // The signature joins the input item key, fluid key and result item key, each followed by
        // its component patch, with | between the parts.
        String signature = String.valueOf(BuiltInRegistries.ITEM.getKey(input.getItem()))
                + "|" + input.getComponentsPatch()
                + "|" + String.valueOf(BuiltInRegistries.FLUID.getKey(fluid.getFluid()))
                + "|" + fluid.getComponentsPatch()
                + "|" + String.valueOf(BuiltInRegistries.ITEM.getKey(result.getItem()))
                + "|" + result.getComponentsPatch();
        // The signature's hashCode is printed as unsigned hex, so a negative hash such as -1
        // becomes ffffffff and the path keeps to lowercase hex characters.
        return Objects.requireNonNull(ResourceLocation.tryBuild(CreateBreak.MODID, "spout_filling/" + Integer.toUnsignedString(signature.hashCode(), 16)));
    }

    /**
     * Placeholder recipe that carries the id, the input as an ingredient and the result for the
     * option; matches always returns false, so it never matches real crafting input.
     */
    private static class SyntheticSpoutFillingRecipe implements Recipe<CraftingInput> {
        private final ResourceLocation id;
        private final Ingredient input;
        private final ItemStack result;

        private SyntheticSpoutFillingRecipe(ResourceLocation id, ItemStack input, ItemStack result) {
            this.id = id;
            this.input = Ingredient.of(input);
            // The result is copied on construction and again by assemble and getResultItem, so
            // callers never share the stored stack.
            this.result = result.copy();
        }

        @Override
        public boolean matches(CraftingInput input, Level level) {
            return false;
        }

        @Override
        public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
            return result.copy();
        }

        public boolean canCraftInDimensions(int width, int height) {
            return true;
        }

        public ItemStack getResultItem(HolderLookup.Provider registries) {
            return result.copy();
        }

        @Override
        public NonNullList<Ingredient> getIngredients() {
            // A one-element ingredient list holding the input; Ingredient.EMPTY is only the list's
            // default element.
            return NonNullList.of(Ingredient.EMPTY, input);
        }

        public RecipeSerializer<?> getSerializer() {
            // Reports the shapeless serializer and, below, the crafting recipe type.
            return RecipeSerializer.SHAPELESS_RECIPE;
        }

        @Override
        public RecipeType<?> getType() {
            return RecipeType.CRAFTING;
        }

        public boolean isSpecial() {
            return true;
        }

        /**
         * Exposes the id given at construction.
         */
        public ResourceLocation syntheticId() {
            return id;
        }
    }

    private record SpoutFillMatch(BreakTableFluidSource fluidSource, ItemStack result) {
        private SpoutFillMatch {
            // Copies the result so the match keeps its own stack, separate from the one
            // FillingBySpout returned.
            result = result.copy();
        }
    }
}
