package com.tordeto.create_break.recipe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.item.ItemStack;

/**
 * Remembers where a backtracking ingredient search over a pool of slots has already failed. Slots
 * holding the same item and components serve every ingredient alike, so whether the search can
 * finish from an ingredient index depends only on that index and on how many items of each kind
 * are left. A state that failed once is not searched again; without this, many small stacks one
 * item short make the search try every ordering of them.
 */
public final class BreakTableIngredientSearchMemo {
    private final List<ItemStack> stacks = new ArrayList<>();
    // For each pool entry, the index of the first entry holding the same item and components.
    private final List<Integer> kinds = new ArrayList<>();
    private final Set<List<Integer>> failedStates = new HashSet<>();

    /**
     * Called for each pool entry, in pool order.
     */
    public void add(ItemStack stack) {
        int kind = 0;
        while (kind < stacks.size() && !ItemStack.isSameItemSameComponents(stacks.get(kind), stack)) {
            kind++;
        }
        stacks.add(stack);
        kinds.add(kind);
    }

    /**
     * The index followed by how many items of each kind the pool's counts leave.
     */
    public List<Integer> state(int index, List<Integer> counts) {
        List<Integer> state = new ArrayList<>(Collections.nCopies(counts.size() + 1, 0));
        state.set(0, index);
        for (int i = 0; i < counts.size(); i++) {
            state.set(kinds.get(i) + 1, state.get(kinds.get(i) + 1) + counts.get(i));
        }
        return state;
    }

    public boolean hasFailed(List<Integer> state) {
        return failedStates.contains(state);
    }

    public void markFailed(List<Integer> state) {
        failedStates.add(state);
    }
}
