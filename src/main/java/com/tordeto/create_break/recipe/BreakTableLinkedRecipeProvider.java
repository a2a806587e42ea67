/*
 * Contract for a block that can supply recipe options to a break table.
 */
package com.tordeto.create_break.recipe;

import java.util.List;

public interface BreakTableLinkedRecipeProvider {
    boolean matches(BreakTableRecipeContext context);

    void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> out);
}
