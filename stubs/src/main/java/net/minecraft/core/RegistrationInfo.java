// Stand-in for Minecraft 1.21.1 net.minecraft.core.RegistrationInfo: per-entry registration data (none kept here).
package net.minecraft.core;

public record RegistrationInfo() {
    public static final RegistrationInfo BUILT_IN = new RegistrationInfo();
}
