// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes: the vanilla particles the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    private ParticleTypes() {
    }

    /**
     * These sit in no registry here, unlike Minecraft, which registers each particle type.
     */
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType("minecraft:large_smoke");
    public static final SimpleParticleType END_ROD = new SimpleParticleType("minecraft:end_rod");
    public static final SimpleParticleType FIREWORK = new SimpleParticleType("minecraft:firework");
    public static final SimpleParticleType PORTAL = new SimpleParticleType("minecraft:portal");
    public static final SimpleParticleType REVERSE_PORTAL = new SimpleParticleType("minecraft:reverse_portal");
    public static final SimpleParticleType ENCHANT = new SimpleParticleType("minecraft:enchant");
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType("minecraft:happy_villager");
    public static final SimpleParticleType GUST_EMITTER_SMALL = new SimpleParticleType("minecraft:gust_emitter_small");
    public static final SimpleParticleType GUST_EMITTER_LARGE = new SimpleParticleType("minecraft:gust_emitter_large");
}
