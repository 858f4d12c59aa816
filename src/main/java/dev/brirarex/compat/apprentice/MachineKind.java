/*
 * Builds one of three native summoned machine entities from a resolved spell context and finishes
 * its cast. create reads the spell level from the Resolution, casts the resolved spell to the
 * accessor interface for that kind, and copies level- and caster-scaled values onto a new entity
 * owned by the actor. complete is meant to receive that same entity afterwards: only WHEEL runs
 * the spell's own cast-complete hook, and every kind then releases the weapon.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.bridge.Resolution;
import dev.brirarex.mixin.ApprenticeDrillAccess;
import dev.brirarex.mixin.ApprenticeSawAccess;
import dev.brirarex.mixin.ApprenticeWheelAccess;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.grindrunner.GrindRunner;
import jp.aquafactory.apprenticecodex.spell.grindrunner.GrindRunnerWheelEntity;
import jp.aquafactory.apprenticecodex.spell.tinylumberjack.TinyLumberjackSawEntity;
import jp.aquafactory.apprenticecodex.spell.worldflatter.WorldFlatterDrillEntity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** The native summoned machines and how each is built and finished. */
public enum MachineKind {
    SAW, DRILL, WHEEL;

    /** Builds the machine entity with the spell's level-scaled values. */
    public SummonWeaponEntity create(Resolution ctx, LivingEntity actor, Vec3 ground) {
        // The level is read once and passed, together with the caster, to each accessor call so
        // that every value scales the same way.
        int level = ctx.level();
        if (this == SAW) {
            // ctx.spell() must implement the accessor for this kind; any other spell makes this
            // cast throw ClassCastException.
            ApprenticeSawAccess spell = (ApprenticeSawAccess) ctx.spell();
            TinyLumberjackSawEntity saw = new TinyLumberjackSawEntity(
                    EntityRegistry.TINY_LUMBERJACK_SAW.get(), ctx.world(), actor);
            saw.setDamage(spell.briraRex$damage(level, ctx.caster()));
            saw.setReachSpeed(spell.briraRex$reach());
            saw.setToolSpeed(spell.briraRex$speed(level, ctx.caster()));
            return saw;
        }
        if (this == DRILL) {
            ApprenticeDrillAccess spell = (ApprenticeDrillAccess) ctx.spell();
            WorldFlatterDrillEntity drill = new WorldFlatterDrillEntity(
                    EntityRegistry.WORLD_FLATTER_DRILL.get(), ctx.world(), actor);
            drill.setDamage(spell.briraRex$damage(level, ctx.caster()));
            drill.setToolSpeed(spell.briraRex$speed(level, ctx.caster()));
            drill.setPenetratedArmorAmplifier(spell.briraRex$armor(level, ctx.caster()));
            return drill;
        }
        // WHEEL is reached by falling through, so any constant that is neither SAW nor DRILL is
        // built as a wheel.
        ApprenticeWheelAccess spell = (ApprenticeWheelAccess) ctx.spell();
        GrindRunnerWheelEntity wheel = new GrindRunnerWheelEntity(
                EntityRegistry.GRIND_RUNNER_WHEEL.get(), ctx.world(), actor);
        // Only the wheel uses the ground point; SAW and DRILL ignore it.
        wheel.setSummonSettings(ground, 4.0, 5);
        wheel.setLaunchSettings(spell.briraRex$launch(level, ctx.caster()));
        wheel.setDamage(spell.briraRex$damage(level, ctx.caster()));
        wheel.setGrindItemPerSecond(spell.briraRex$processing(level, ctx.caster()));
        return wheel;
    }

    /** Runs the wheel's native cast completion, then releases the weapon. */
    public void complete(Resolution ctx, LivingEntity actor, MagicData data,
                         SummonWeaponEntity weapon) {
        // For WHEEL the weapon must be the GrindRunnerWheelEntity from create, and ctx.spell()
        // must be a GrindRunner, or these casts throw.
        if (this == WHEEL) {
            ((GrindRunner) ctx.spell()).onCastCompleteWithWeapon(
                    ctx.world(), ctx.level(), actor, data, false, (GrindRunnerWheelEntity) weapon);
        }
        // Release always comes last, after the wheel hook.
        weapon.releaseWeapon();
    }
}
