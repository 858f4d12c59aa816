/*
 * Runs the CatchFlame spell's own cast at an arbitrary hit location instead of at the caster's
 * aim. applyAt puts the hit into a thread-local for the length of the cast, so code running inside
 * onCast can read it through target(). The earlier value is restored afterwards, which lets nested
 * casts work. nativeTarget turns an ordinary hit into the spell's private CastTarget type, using a
 * constructor that is looked up by reflection once and then cached.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.lang.reflect.Constructor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Exposes the hit being resolved to CatchFlame while its cast runs, and builds its native target reflectively. */
public final class CatchFlameAdapter implements LocationSpellAdapter {
    /**
     * Holds a value only while applyAt is running onCast on this thread; at any other time it is
     * empty.
     */
    private static final ThreadLocal<HitResult> TARGET = new ThreadLocal<>();

    /**
     * Returns null when called outside an applyAt cast on the current thread.
     */
    public static HitResult target() { return TARGET.get(); }

    @Override public boolean applyAt(Resolution ctx, HitResult target) {
        // Rejects a missing hit, and a hit whose position lies in a chunk the world does not have,
        // before any resources are spent.
        if (target == null || !ctx.world().hasChunkAt(BlockPos.containing(target.getLocation()))) return false;
        // Entity hits on the caster's allies are refused, while block and miss hits go through.
        if (target instanceof EntityHitResult hit && Allies.areAllies(ctx.caster(), hit.getEntity())) return false;
        HitResult previous = TARGET.get();
        TARGET.set(target);
        try {
            return EffectResources.paidChildren(ctx, 40, () -> {
                ctx.spell().onCast(ctx.world(), ctx.level(), ctx.caster(), CastSource.NONE, new MagicData());
                return true;
            });
        } finally {
            // Restores the outer hit when casts are nested; remove() is used when there was none,
            // so the thread-local does not keep a stale hit.
            if (previous == null) TARGET.remove();
            else TARGET.set(previous);
        }
    }

    /**
     * Passes the hit location for every hit, but block position and face only for BlockHitResult;
     * entity and miss hits get null for both.
     */
    public static Object nativeTarget(HitResult ordinary) {
        try {
            return TargetConstructor.VALUE.newInstance(ordinary.getLocation(),
                    ordinary instanceof BlockHitResult block ? block.getBlockPos() : null,
                    ordinary instanceof BlockHitResult block ? block.getDirection() : null);
        } catch (ReflectiveOperationException failure) {
            // Wraps any reflective failure, including an exception thrown inside the constructor
            // itself.
            throw new IllegalStateException("Apprentice CatchFlame target contract changed", failure);
        }
    }

    /**
     * Holder class, so the reflective lookup runs on the first nativeTarget call rather than when
     * the adapter class loads.
     */
    private static final class TargetConstructor {
        static final Constructor<?> VALUE;
        static {
            try {
                Constructor<?> constructor = Class.forName("jp.aquafactory.apprenticecodex.spell.catchflame.CatchFlame$CastTarget")
                        .getDeclaredConstructor(Vec3.class, BlockPos.class, Direction.class);
                // Needed because getDeclaredConstructor can return a non-public constructor that
                // could not be invoked otherwise.
                constructor.setAccessible(true);
                VALUE = constructor;
            } catch (ReflectiveOperationException failure) {
                // If the lookup fails, class initialisation fails, and later uses of the holder
                // throw NoClassDefFoundError.
                throw new ExceptionInInitializerError(failure);
            }
        }
    }
}
