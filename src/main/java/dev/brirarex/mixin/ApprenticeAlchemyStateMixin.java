/*
 * Adds per-projectile state to two target projectile entity classes through the
 * AlchemyProjectileState interface: one binding object and one boolean flag. The session getter
 * and setter have no field of their own and go through the binding, so a session can only be
 * stored or read once a binding is attached; with no binding the getter returns null.
 */
package dev.brirarex.mixin;

import dev.brirarex.casting.CastSession;
import dev.brirarex.compat.apprentice.AlchemyBinding;
import dev.brirarex.compat.apprentice.AlchemyProjectileState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;

@Pseudo @Mixin(targets = {
    "jp.aquafactory.apprenticecodex.spell.compoundphial.CompoundPhialProjectileEntity",
    "jp.aquafactory.apprenticecodex.spell.extract.ExtractPotionProjectileEntity"}, remap = false)
public abstract class ApprenticeAlchemyStateMixin implements AlchemyProjectileState {
    @Unique private AlchemyBinding briraRex$binding;
    @Unique private boolean briraRex$driven;
    @Override public AlchemyBinding briraRex$alchemy() { return briraRex$binding; }
    @Override public void briraRex$alchemy(AlchemyBinding value) { briraRex$binding = value; }
    @Override public CastSession briraRex$session() { return briraRex$binding == null ? null : briraRex$binding.session; }
    // With no binding attached the assignment is dropped without error, so the binding must be set
    // before the session.
    @Override public void briraRex$session(CastSession value) { if (briraRex$binding != null) briraRex$binding.session = value; }
    @Override public boolean briraRex$arsDriven() { return briraRex$driven; }
    @Override public void briraRex$arsDriven(boolean value) { briraRex$driven = value; }
}
