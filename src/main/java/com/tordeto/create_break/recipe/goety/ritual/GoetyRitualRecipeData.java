/*
 * Reads Goety ritual-recipe data by calling public no-argument methods by name through reflection,
 * turning each answer into plain Java or item types and falling back to null, false or an empty
 * collection when the method is missing, inaccessible or throws. Result building copies the recipe
 * result and fills the ritual object's activation fields with the activation item. It then runs
 * the ritual's own ItemStack-to-ItemStack methods in a fixed name-based order. In the crafted path
 * it finally merges the activation tag into the result when the recipe's keep-NBT flag is set. The
 * static path uses an empty activation, so no fields are set and no tag is merged.
 */
package com.tordeto.create_break.recipe.goety.ritual;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;

final class GoetyRitualRecipeData {
    private static final String KEEPING_NBT_METHOD = "revelationfix$isKeepingNbt";
    private static final String INPUTS_TO_REMAINING_METHOD = "inputsToRemaining";
    private static final String REMAINING_METHOD = "remaining";

    private GoetyRitualRecipeData() {
    }

    /**
     * With an empty activation, setActivationContext returns at once, so only the ritual's
     * transform methods shape the result.
     */
    static ItemStack applyStaticResultTransforms(Recipe<?> recipe, ItemStack result) {
        return applyRitualResultTransforms(recipe, result, ItemStack.f_41583_);
    }

    /**
     * Transforms run first, then the activation tag is merged into the returned copy in place, so
     * tag keys from the activation win over keys the transforms wrote.
     */
    static ItemStack createCraftedResult(Recipe<?> recipe, ItemStack result, ItemStack activation) {
        ItemStack transformed = applyRitualResultTransforms(recipe, result, activation);
        applyKeepingNbt(recipe, transformed, activation);
        return transformed;
    }

    static void copyResultData(ItemStack source, ItemStack target) {
        // Copies only between two non-empty stacks of the same item; otherwise the target is left
        // untouched.
        if (source.m_41619_() || target.m_41619_() || source.m_41720_() != target.m_41720_()) {
            return;
        }

        // The target's tag is replaced by a copy of the source tag, or cleared when the source has
        // none, so no target keys survive.
        target.m_41751_(source.m_41782_() ? source.m_41783_().m_6426_() : null);
        // Damage is copied only when both stacks are damageable.
        if (source.m_41763_() && target.m_41763_()) {
            target.m_41721_(source.m_41773_());
        }
    }

    static boolean hasActivationItem(Recipe<?> recipe) {
        Object value = invoke(recipe, "getActivationItem");
        // A missing method gives null, which fails the instanceof and counts as no activation
        // item, as does an empty ingredient.
        return value instanceof Ingredient ingredient && !ingredient.m_43947_();
    }

    static boolean isKeepingNbt(Recipe<?> recipe) {
        Object value = invoke(recipe, KEEPING_NBT_METHOD);
        // Only a Boolean true counts; null or any other type reads as false.
        return value instanceof Boolean keepingNbt && keepingNbt;
    }

    /**
     * Non-numeric entries are dropped, numbers are truncated to int and duplicates collapse in
     * first-seen order, so [0, 2L, "x", 2] gives {0, 2}.
     */
    static Set<Integer> inputsToRemaining(Recipe<?> recipe) {
        Object value = invoke(recipe, INPUTS_TO_REMAINING_METHOD);
        Set<Integer> indexes = new LinkedHashSet<>();
        if (value instanceof Iterable<?> iterable) {
            for (Object entry : iterable) {
                if (entry instanceof Number number) {
                    indexes.add(number.intValue());
                }
            }
        }

        return indexes;
    }

    /**
     * Keys become ints and empty or non-stack values are skipped; values are copies, so callers
     * may edit them. Keys such as 1 and 1L collide, and the later one wins.
     */
    static Map<Integer, ItemStack> remaining(Recipe<?> recipe) {
        Object value = invoke(recipe, REMAINING_METHOD);
        Map<Integer, ItemStack> remaining = new LinkedHashMap<>();
        if (value instanceof Map<?, ?> map) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (entry.getKey() instanceof Number number && entry.getValue() instanceof ItemStack stack && !stack.m_41619_()) {
                    remaining.put(number.intValue(), stack.m_41777_());
                }
            }
        }

        return remaining;
    }

    // Runs the ritual's own result-shaping methods (finish*, *result*, *craft*) on a copy of the result.
    private static ItemStack applyRitualResultTransforms(Recipe<?> recipe, ItemStack result, ItemStack activation) {
        // Working on a copy keeps the caller's result unchanged; an empty result or a recipe
        // without a ritual returns this copy as is.
        ItemStack transformed = result.m_41777_();
        Object ritual = invoke(recipe, "getRitual");
        if (ritual == null || transformed.m_41619_()) {
            return transformed;
        }

        // Activation fields are filled before any transform runs, so the transforms can read the
        // activation item.
        setActivationContext(ritual, activation);
        Method[] methods = ritual.getClass().getDeclaredMethods();
        // Only methods declared on the ritual's own class are considered. The stable sort runs
        // "finish" methods first, then "result", then "craft", and ties keep reflection order,
        // which the JVM does not fix.
        Arrays.sort(methods, Comparator.comparingInt(GoetyRitualRecipeData::resultTransformPriority));
        for (Method method : methods) {
            if (!isResultTransformMethod(method)) {
                continue;
            }

            try {
                method.setAccessible(true);
                // Each method receives a fresh copy of the current stack; only a non-empty
                // ItemStack replaces it, so getResult(stack) feeds its output into
                // craftOutput(stack).
                Object value = method.invoke(ritual, transformed.m_41777_());
                if (value instanceof ItemStack stack && !stack.m_41619_()) {
                    transformed = stack.m_41777_();
                }
            } catch (IllegalAccessException | InvocationTargetException | RuntimeException | LinkageError ignored) {
            }
        }

        return transformed;
    }

    /**
     * Besides the exact ItemStack-to-ItemStack signature, the name must hit one of the three
     * keywords, which excludes unrelated helpers.
     */
    private static boolean isResultTransformMethod(Method method) {
        return method.getReturnType() == ItemStack.class
                && method.getParameterCount() == 1
                && method.getParameterTypes()[0] == ItemStack.class
                && resultTransformPriority(method) < 3;
    }

    private static int resultTransformPriority(Method method) {
        // Matching is case-insensitive and checks keywords in order, so "getCraftingResult" scores
        // 1 and "onFinishCraft" scores 0.
        String name = method.getName().toLowerCase(Locale.ROOT);
        if (name.contains("finish")) {
            return 0;
        }
        if (name.contains("result")) {
            return 1;
        }
        if (name.contains("craft")) {
            return 2;
        }
        return 3;
    }

    private static void applyKeepingNbt(Recipe<?> recipe, ItemStack result, ItemStack activation) {
        if (!isKeepingNbt(recipe) || result.m_41619_() || activation.m_41619_() || !activation.m_41782_()) {
            return;
        }

        // The activation tag is copied before merging so the result does not share the
        // activation's tag objects.
        result.m_41784_().m_128391_(activation.m_41783_().m_6426_());
    }

    // Stores the activation item in every ItemStack field of the ritual whose name mentions "activation".
    private static void setActivationContext(Object ritual, ItemStack activation) {
        if (activation.m_41619_()) {
            return;
        }

        // Fields are searched on the ritual class and every superclass below Object.
        for (Class<?> type = ritual.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                String name = field.getName().toLowerCase(Locale.ROOT);
                // The field must be declared exactly as ItemStack and its name must contain
                // "activation" in any case.
                if (field.getType() != ItemStack.class || !name.contains("activation")) {
                    continue;
                }

                try {
                    field.setAccessible(true);
                    field.set(ritual, activation.m_41777_());
                } catch (IllegalAccessException | RuntimeException | LinkageError ignored) {
                    // The first field that cannot be set stops the whole search, leaving later
                    // fields and superclasses unset.
                    return;
                }
            }
        }
    }

    private static Object invoke(Recipe<?> recipe, String methodName) {
        try {
            // getMethod finds only public methods, inherited ones included, and calls them with no
            // arguments.
            return recipe.getClass().getMethod(methodName).invoke(recipe);
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException | LinkageError ignored) {
            return null;
        }
    }
}
