/*
 * Deals spell damage through Apprentice's CombatTools. The applySpellDamage handle is looked up
 * once, at class initialization, with the public lookup. When that method is absent, the
 * school-based applyDamage is used instead. Both paths use default knockback.
 */
package dev.brirarex.compat.apprentice;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import jp.aquafactory.apprenticecodex.utility.CombatTools;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

/** Calls Apprentice's spell damage when available, falling back to school damage otherwise. */
public final class ApprenticeCombat {
    private static final MethodHandle APPLY_SPELL_DAMAGE = findSpellDamage();

    public static boolean applyDamage(Entity target, float amount, DamageSource source,
            AbstractSpell spell) {
        if (APPLY_SPELL_DAMAGE == null) {
            // Older Apprentice's Codex builds lack applySpellDamage; damage by the spell's school instead.
            return CombatTools.applyDamage(target, amount, source, spell.getSchoolType(),
                    CombatTools.KnockbackTypes.DEFAULT);
        }
        try {
            // invokeExact needs the boolean cast and the exact argument types declared in
            // findSpellDamage. Any mismatch throws WrongMethodTypeException.
            return (boolean) APPLY_SPELL_DAMAGE.invokeExact(target, amount, source, spell,
                    CombatTools.KnockbackTypes.DEFAULT);
        } catch (RuntimeException | Error failure) {
            throw failure;
        } catch (Throwable failure) {
            throw new IllegalStateException("Could not call Apprentice's Codex spell damage", failure);
        }
    }

    private static MethodHandle findSpellDamage() {
        try {
            return MethodHandles.publicLookup().findStatic(CombatTools.class, "applySpellDamage",
                    MethodType.methodType(boolean.class, Entity.class, float.class,
                            DamageSource.class, AbstractSpell.class, CombatTools.KnockbackTypes.class));
        } catch (NoSuchMethodException olderVersion) {
            return null;
        } catch (IllegalAccessException failure) {
            throw new ExceptionInInitializerError(failure);
        }
    }

    private ApprenticeCombat() {}
}
