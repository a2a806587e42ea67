package com.tordeto.create_break.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.minecraftforge.network.NetworkDirection;

/**
 * Marks a payload type. order and direction have no defaults, so every use must state both.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NetworkPayloadEntry {
    int order();

    NetworkDirection direction();
}
