package dev.brirarex.mixin;

import dev.brirarex.ability.WallLifetime;

import io.redspace.ironsspellbooks.entity.spells.wall_of_fire.WallOfFireEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/** Lets Ring of Fire set how many ticks its wall burns. */
@Mixin(value = WallOfFireEntity.class, remap = false)
public abstract class WallOfFireLifetimeMixin implements WallLifetime {
    @Shadow protected int lifetime;

    @Override
    public void briraRex$lifetime(int ticks) {
        lifetime = ticks;
    }
}
