/*
 * Lists Embers excavation recipes for excavation bucket blocks and for ember bore blocks that
 * connect to them. matches accepts a bucket block outright, or a bore part from which a
 * breadth-first search over adjacent bore parts reaches a bucket. collectRecipes walks every
 * recipe of the Embers excavation type and drops results that isDisplayableResult rejects. For
 * each remaining recipe it adds at most one option, built from the first display input whose units
 * the inherited findIngredientSourcesPreferCraftSlots lookup can supply. A per-call set of
 * input-to-result signatures stops two recipes with the same input and result from both being
 * listed.
 */
package com.tordeto.create_break.recipe.embers.excavation;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedProviderEntry;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.tordeto.create_break.recipe.embers.AbstractEmbersLinkedRecipeProvider;
import com.tordeto.create_break.recipe.embers.EmbersRecipeCategories;
import com.tordeto.create_break.recipe.embers.EmbersRequiredItemRecipeOption;
import com.rekindled.embers.RegistryManager;
import com.rekindled.embers.recipe.IBoringRecipe;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

@BreakTableLinkedProviderEntry(
        modId = "embers",
        blocks = "embers:excavation_buckets",
        displays = @BreakTableLinkedProviderEntry.Display(category = "embers:excavation"),
        jei = @BreakTableLinkedProviderEntry.JeiBinding(
                category = "embers:excavation",
                recipeClass = "com.rekindled.embers.recipe.IBoringRecipe"
        )
)
public class EmbersExcavationLinkedRecipeProvider extends AbstractEmbersLinkedRecipeProvider {
    /**
     * Stops the bore search once this many distinct positions have been expanded, so a bucket
     * reachable only past that point is not found and the bore part does not match.
     */
    private static final int MAX_BORE_PART_SCAN = 32;
    private static final ResourceLocation CATEGORY_ID = EmbersRecipeCategories.EXCAVATION;
    /**
     * Built once through id(), which fails at class load if an id cannot be formed.
     */
    private static final ResourceLocation EXCAVATION_BUCKETS_ID = id("excavation_buckets");
    private static final ResourceLocation EMBER_BORE_ID = id("ember_bore");
    private static final ResourceLocation EMBER_BORE_EDGE_ID = id("ember_bore_edge");

    @Override
    public boolean matches(BreakTableRecipeContext context) {
        // A bucket needs no neighbour check, which keeps the search below for bore parts only.
        if (isExcavationBuckets(context.sourceState())) {
            return true;
        }
        // Bore parts also match when they connect to excavation buckets.
        return isEmberBorePart(context.sourceState())
                && findConnectedExcavationBuckets(context.level(), context.sourcePos()).isPresent();
    }

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();
        // Scoped to one call, so duplicates are caught across recipes but nothing carries over
        // between calls.
        Set<String> addedSignatures = new HashSet<>();
        for (IBoringRecipe recipe : context.level().m_7465_().m_44013_(excavationRecipeType())) {
            ItemStack result = recipe.getDisplayOutput().getStack().m_41777_();
            // The check runs before any input lookup, so a rejected recipe costs no storage
            // search.
            if (!isDisplayableResult(context, result)) {
                continue;
            }
            for (ItemStack displayInput : recipe.getDisplayInput()) {
                if (displayInput.m_41619_()) {
                    continue;
                }
                // An empty Optional means not every unit of this input could be sourced, so the
                // next display input of the same recipe is tried.
                Optional<List<BreakTableItemSource>> itemSources = findDisplayInputSources(context, displayInput, linkedStorage);
                if (itemSources.isEmpty()) {
                    continue;
                }
                // The signature is recorded only after sourcing succeeds, so an input that could
                // not be supplied never blocks a later recipe with the same pair; add returns
                // false when the pair is already present.
                String signature = inputSignature(displayInput, result);
                if (!addedSignatures.add(signature)) {
                    continue;
                }
                recipes.add(new EmbersRequiredItemRecipeOption(
                        recipe,
                        CATEGORY_ID,
                        result,
                        List.of(),
                        linkedStorage,
                        itemSources.get()
                ));
                // Ends the scan of this recipe's inputs, so a recipe gives at most one option even
                // when several of its display inputs could be supplied.
                break;
            }
        }
    }

    /**
     * Expands one display stack into one single-unit ingredient per unit, so a stack of 3 gives
     * three identical ingredients and the lookup must find 3 matching units; a count of 0 or below
     * is raised to 1 and still needs one unit.
     */
    private Optional<List<BreakTableItemSource>> findDisplayInputSources(BreakTableRecipeContext context, ItemStack displayInput, Container linkedStorage) {
        int count = Math.max(1, displayInput.m_41613_());
        ItemStack singleInput = displayInput.m_41777_();
        singleInput.m_41764_(1);
        List<Ingredient> ingredients = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ingredients.add(Ingredient.m_43927_(singleInput));
        }
        return findIngredientSourcesPreferCraftSlots(context, ingredients, linkedStorage);
    }

    /**
     * Joins the input and result signatures with "->", so equal item, count and extra data on both
     * sides give equal strings.
     */
    private String inputSignature(ItemStack input, ItemStack result) {
        return stackSignature(input) + "->" + stackSignature(result);
    }

    private String stackSignature(ItemStack stack) {
        // Concatenates the item's registry key, the count and a third stack value with "|"; a null
        // third value prints as the text null, so stacks without it still compare equal.
        return ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + "|" + stack.m_41613_() + "|" + stack.m_41783_();
    }

    /**
     * Breadth-first from startPos, checking all six neighbours of each expanded position and
     * returning the first bucket found. Only bore parts are queued, so any other block ends that
     * branch. A position can be queued twice before it is expanded; the visited check below skips
     * the repeat. The start itself is not tested for being a bore part, which matches does before
     * calling.
     */
    private Optional<BlockPos> findConnectedExcavationBuckets(Level level, BlockPos startPos) {
        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        queue.add(startPos);
        // The cap is checked before taking the next position, so at most MAX_BORE_PART_SCAN
        // positions are expanded.
        while (!queue.isEmpty() && visited.size() < MAX_BORE_PART_SCAN) {
            BlockPos pos = queue.remove();
            if (!visited.add(pos)) {
                continue;
            }
            for (Direction direction : Direction.values()) {
                BlockPos adjacentPos = pos.m_121945_(direction);
                BlockState adjacentState = level.m_8055_(adjacentPos);
                if (isExcavationBuckets(adjacentState)) {
                    return Optional.of(adjacentPos);
                }
                if (isEmberBorePart(adjacentState) && !visited.contains(adjacentPos)) {
                    queue.add(adjacentPos);
                }
            }
        }
        return Optional.empty();
    }

    private boolean isExcavationBuckets(BlockState state) {
        // Compares by registry key, so every block state of the bucket block matches.
        return EXCAVATION_BUCKETS_ID.equals(ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
    }

    private boolean isEmberBorePart(BlockState state) {
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        // Both the main bore block and its edge block carry the search onward.
        return EMBER_BORE_ID.equals(blockId) || EMBER_BORE_EDGE_ID.equals(blockId);
    }

    private RecipeType<IBoringRecipe> excavationRecipeType() {
        return RegistryManager.EXCAVATION.get();
    }

    private static ResourceLocation id(String path) {
        return Objects.requireNonNull(ResourceLocation.m_214293_("embers", path));
    }
}
