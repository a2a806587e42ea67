/*
 * Offers bore recipes to a break table linked to a bore block, or to bedrock next to a bore.
 * matches accepts any bore or bore-edge block, but accepts bedrock only when a neighbouring bore
 * structure reaches a position that touchesBedrock approves. collectRecipes finds that bore with a
 * bounded breadth-first walk. When the source is a bore part, it first adds options whose
 * displayed input can be supplied. Then, if a bore touching bedrock was found, it adds one free
 * option per distinct output. Both passes drop duplicates using string signatures built from item
 * id, count and the stack's extra data.
 */
package com.tordeto.create_break.recipe.embers.boring;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedProviderEntry;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.tordeto.create_break.recipe.embers.AbstractEmbersLinkedRecipeProvider;
import com.tordeto.create_break.recipe.embers.EmbersItemRecipeOption;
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

@BreakTableLinkedProviderEntry(
        modId = "embers",
        blocks = {"embers:ember_bore", "embers:ember_bore_edge"},
        displays = @BreakTableLinkedProviderEntry.Display(category = "embers:boring"),
        jei = @BreakTableLinkedProviderEntry.JeiBinding(
                category = "embers:boring",
                recipeClass = "com.rekindled.embers.recipe.IBoringRecipe"
        )
)
public class EmbersBoringLinkedRecipeProvider extends AbstractEmbersLinkedRecipeProvider {

    // Caps the number of distinct positions the bore walk visits. A connected structure larger
    // than this can be cut short, and the walk then reports no bore.
    private static final int MAX_BORE_PART_SCAN = 32;
    private static final ResourceLocation CATEGORY_ID = EmbersRecipeCategories.BORING;
    // Bore parts are recognised by comparing block registry ids against these two ids.
    private static final ResourceLocation EMBER_BORE_ID = id("ember_bore");
    private static final ResourceLocation EMBER_BORE_EDGE_ID = id("ember_bore_edge");
    private static final ResourceLocation BEDROCK_ID = buildId("minecraft", "bedrock");

    // A bore part always matches, even when its structure does not reach bedrock. Bedrock matches
    // only when a neighbouring bore structure does, and any other block never matches.
    @Override
    public boolean matches(BreakTableRecipeContext context) {
        if (isEmberBorePart(context.sourceState())) {
            return true;
        }
        return isBedrock(context.sourceState()) && findSurroundedBore(context.level(), context.sourcePos()).isPresent();
    }

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        // For a bore part, the walk starts at the source itself; for bedrock, it starts from each
        // bore neighbour in turn. Only whether a position is found is used, not the position
        // itself.
        Optional<BlockPos> surroundedBore = isEmberBorePart(context.sourceState())
                ? findConnectedBorePartTouchingBedrock(context.level(), context.sourcePos())
                : findSurroundedBore(context.level(), context.sourcePos());
        // Input-based options are listed only for bore sources, and before the free ones, so a
        // bedrock source yields only free options.
        if (isEmberBorePart(context.sourceState())) {
            collectDisplayedInputRecipes(context, recipes);
        }
        surroundedBore.ifPresent(other -> collectFreeBedrockRecipes(context, recipes));
    }

    // Adds at most one option per recipe. The first display input, in recipe order, that can be
    // sourced and has an unseen input-to-result signature wins, and the break stops checking the
    // rest.
    private void collectDisplayedInputRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();
        Set<String> addedSignatures = new HashSet<>();

        for (IBoringRecipe recipe : context.level().m_7465_().m_44013_(boringRecipeType())) {
            ItemStack result = recipe.getDisplayOutput().getStack().m_41777_();
            if (!isDisplayableResult(context, result)) {
                continue;
            }

            for (ItemStack displayInput : recipe.getDisplayInput()) {
                if (displayInput.m_41619_()) {
                    continue;
                }

                Optional<List<BreakTableItemSource>> itemSources = findDisplayInputSources(context, displayInput, linkedStorage);
                if (itemSources.isEmpty()) {
                    continue;
                }

                // Example: if two recipes both turn the same one-item input into the same result
                // stack, their signatures are equal and only the first recipe is added.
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
                break;
            }
        }
    }

    // Free options have no item sources and null linked storage. They are deduplicated by output
    // alone, so two recipes with identical output stacks give a single option.
    private void collectFreeBedrockRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Set<String> addedOutputs = new HashSet<>();

        for (IBoringRecipe recipe : context.level().m_7465_().m_44013_(boringRecipeType())) {
            ItemStack result = recipe.getDisplayOutput().getStack().m_41777_();
            // The display check runs first, so an output is recorded as seen only when it is
            // actually displayable.
            if (!isDisplayableResult(context, result) || !addedOutputs.add(stackSignature(result))) {
                continue;
            }

            recipes.add(new EmbersItemRecipeOption(recipe, CATEGORY_ID, result, List.of(), null));
        }
    }

    private Optional<List<BreakTableItemSource>> findDisplayInputSources(
            BreakTableRecipeContext context,
            ItemStack displayInput,
            Container linkedStorage
    ) {
        // A count of zero or less is raised to one, so each input needs at least one unit.
        // Example: a display input of 3 items becomes three one-item ingredients, so the search
        // must find three separate units.
        int count = Math.max(1, displayInput.m_41613_());
        ItemStack singleInput = displayInput.m_41777_();
        singleInput.m_41764_(1);

        List<Ingredient> ingredients = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ingredients.add(Ingredient.m_43927_(singleInput));
        }

        return findIngredientSourcesPreferCraftSlots(context, ingredients, linkedStorage);
    }

    // Checks the six neighbours in Direction order and returns the first bore-touching position
    // found from any bore neighbour. Each neighbour starts a fresh walk with its own visit limit.
    private Optional<BlockPos> findSurroundedBore(Level level, BlockPos bedrockPos) {
        for (Direction direction : Direction.values()) {
            BlockPos candidate = bedrockPos.m_121945_(direction);
            BlockState state = level.m_8055_(candidate);
            if (!isEmberBorePart(state)) {
                continue;
            }

            Optional<BlockPos> borePart = findConnectedBorePartTouchingBedrock(level, candidate);
            if (borePart.isPresent()) {
                return borePart;
            }
        }
        return Optional.empty();
    }

    // Breadth-first walk over connected bore blocks, bounded by MAX_BORE_PART_SCAN visited positions.
    private Optional<BlockPos> findConnectedBorePartTouchingBedrock(Level level, BlockPos startPos) {
        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        queue.add(startPos);

        // The limit counts positions already visited. The visited check below is still needed
        // because a position can be queued twice before it is first removed.
        while (!queue.isEmpty() && visited.size() < MAX_BORE_PART_SCAN) {
            BlockPos pos = queue.remove();
            if (!visited.add(pos)) {
                continue;
            }
            // The start position is tested as well, so a bore part that itself touches bedrock
            // returns its own position.
            if (touchesBedrock(level, pos)) {
                return Optional.of(pos);
            }

            for (Direction direction : Direction.values()) {
                BlockPos adjacentPos = pos.m_121945_(direction);
                // Only bore or bore-edge blocks are followed, so the walk stays inside one
                // connected bore structure.
                if (visited.contains(adjacentPos) || !isEmberBorePart(level.m_8055_(adjacentPos))) {
                    continue;
                }
                queue.add(adjacentPos);
            }
        }
        return Optional.empty();
    }

    private boolean touchesBedrock(Level level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (level.m_8055_(pos.m_121945_(direction)).m_60713_(Blocks.f_50752_)) {
                return true;
            }
        }
        return false;
    }

    private boolean isEmberBorePart(BlockState state) {
        // The lookup uses the block rather than the state, so every state of a bore block counts
        // as a bore part.
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        return EMBER_BORE_ID.equals(blockId) || EMBER_BORE_EDGE_ID.equals(blockId);
    }

    private boolean isBedrock(BlockState state) {
        return BEDROCK_ID.equals(ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
    }

    // Joining the two stack signatures with an arrow keeps input and result separate, so the same
    // pair always yields the same key.
    private String inputSignature(ItemStack input, ItemStack result) {
        return stackSignature(input) + "->" + stackSignature(result);
    }

    // The item id, count and extra data are joined with '|' so that stacks differing in any one of
    // them give different keys.
    private String stackSignature(ItemStack stack) {
        return ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + "|" + stack.m_41613_() + "|" + stack.m_41783_();
    }

    private RecipeType<IBoringRecipe> boringRecipeType() {
        return RegistryManager.BORING.get();
    }

    private static ResourceLocation id(String path) {
        return buildId("embers", path);
    }

    private static ResourceLocation buildId(String namespace, String path) {
        // If the build call returns null, requireNonNull throws. Because the constants are built
        // in static fields, this makes class initialisation fail.
        return Objects.requireNonNull(ResourceLocation.m_214293_(namespace, path));
    }
}
