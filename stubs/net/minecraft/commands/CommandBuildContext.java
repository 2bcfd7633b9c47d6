// Stand-in for the registry access handed to command registration; no registries are needed.
package net.minecraft.commands;

public final class CommandBuildContext {}
