package dev.brirarex.mixin;

import jp.aquafactory.apprenticecodex.spell.tirovolley.TiroVolley;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.tirovolley.TiroVolley",
        remap = false)
public interface ApprenticeTiroAccess {
    /**
     * Invoker for the spell's private spawnDueMuskets. The spell level, caster and cast data are passed
     * through unchanged.
     */
    @Invoker("spawnDueMuskets")
    void briraRex$spawn(ServerLevel world, int spellLevel, LivingEntity caster,
                            TiroVolley.TiroVolleyCastData data);
}
