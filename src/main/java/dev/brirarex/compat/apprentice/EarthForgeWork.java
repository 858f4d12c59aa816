package dev.brirarex.compat.apprentice;

/** Marks an Earth Forge job as submitted by this compat layer. */
public interface EarthForgeWork { void briraRex$managed(); }
