/*
 * Holds the kunai's cast session in a plain field and its ars-driven flag in synced entity data.
 * The flag therefore reaches clients, whose tick needs it to move the kunai, while the session
 * exists only on the side that set it. The behaviour mixin on the same class reads both through
 * the BloodBrandCarrier methods.
 */
package dev.brirarex.mixin;

import dev.brirarex.casting.CastSession;
import dev.brirarex.compat.apprentice.BloodBrandCarrier;

import jp.aquafactory.apprenticecodex.spell.bloodbrand.BloodBrandKunai;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.bloodbrand.BloodBrandKunai", remap = false)
public abstract class ApprenticeBloodBrandStateMixin implements BloodBrandCarrier {

    /**
     * Neither saved nor synced; null means no session, and the behaviour mixin then keeps stock
     * ticks and hits.
     */
    @Unique
    private CastSession briraRex$session;

    /**
     * Registered against BloodBrandKunai once, when the class loads, before any kunai defines its
     * data.
     */
    @Unique
    private static final EntityDataAccessor<Boolean> briraRex$driven = SynchedEntityData.defineId(BloodBrandKunai.class, EntityDataSerializers.BOOLEAN);

    @Inject(method = "defineSynchedData", at = @At("TAIL"), remap = true)
    private void briraRex$data(SynchedEntityData.Builder builder, CallbackInfo ci) {
        // Appended at TAIL after the stock entries; the false default means every new kunai starts
        // out not ars-driven.
        builder.define(briraRex$driven, false);
    }

    @Override
    public CastSession briraRex$session() {
        return this.briraRex$session;
    }

    @Override
    public void briraRex$session(CastSession value) {
        this.briraRex$session = value;
    }

    @Override
    public boolean briraRex$arsDriven() {
        // Read from entity data, so it also holds on a client that never called the setter.
        return ((Entity) (Object) this).getEntityData().get(briraRex$driven);
    }

    /**
     * Setting this on the server reaches tracking clients through entity data sync.
     */
    @Override
    public void briraRex$arsDriven(boolean value) {
        ((Entity) (Object) this).getEntityData().set(briraRex$driven, value);
    }

}
