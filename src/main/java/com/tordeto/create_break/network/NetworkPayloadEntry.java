/*
 * Runtime class annotation with two required values, an integer order and a PacketFlow direction.
 * Neither value has a default.
 */
package com.tordeto.create_break.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.minecraft.network.protocol.PacketFlow;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NetworkPayloadEntry {
    int order();

    PacketFlow direction();
}
