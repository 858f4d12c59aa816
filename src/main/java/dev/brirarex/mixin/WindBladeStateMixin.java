/*
 * Adds Wind Blade state for WindBladeState: a cast session held only in the entity's memory, and
 * an Ars-driven flag kept in synced entity data so both client and server read it. The flag gets
 * its own data id on the projectile class and a false default when the entity defines its synced
 * data.
 */
package dev.brirarex.mixin;

import dev.brirarex.casting.CastSession;
import dev.brirarex.compat.wind.WindBladeState;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.raptorzizi.wind_spellbooks.entity.spells.wind_blade.WindBladeProjectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(
    targets = "net.raptorzizi.wind_spellbooks.entity.spells.wind_blade.WindBladeProjectile",
    remap = false)
public abstract class WindBladeStateMixin implements WindBladeState {
  /**
   * Neither synced nor saved; it stays null until set, and the behaviour mixin then runs the plain
   * tick.
   */
  @Unique private CastSession briraRex$session;
  @Unique
  private static final EntityDataAccessor<Boolean> briraRex$driven =
      SynchedEntityData.defineId(WindBladeProjectile.class, EntityDataSerializers.BOOLEAN);

  /**
   * Without this default the flag's id would not be registered on the entity, and reading or
   * setting it would fail.
   */
  @Inject(method = "defineSynchedData", at = @At("TAIL"), remap = true)
  private void briraRex$data(SynchedEntityData.Builder builder, CallbackInfo ci) {
    builder.define(briraRex$driven, false);
  }

  @Override
  public CastSession briraRex$session() {
    return briraRex$session;
  }

  @Override
  public void briraRex$session(CastSession value) {
    briraRex$session = value;
  }

  @Override
  public boolean briraRex$arsDriven() {
    // Reads the synced value, so a client sees what the server last set.
    return ((Entity) (Object) this).getEntityData().get(briraRex$driven);
  }

  @Override
  public void briraRex$arsDriven(boolean value) {
    ((Entity) (Object) this).getEntityData().set(briraRex$driven, value);
  }
}
