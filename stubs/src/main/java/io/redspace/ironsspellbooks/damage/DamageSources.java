// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.damage.DamageSources: how spell entities deal their damage.
package io.redspace.ironsspellbooks.damage;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public final class DamageSources {
    private DamageSources() {
    }

    /** Hurts the target with the source; true when the target took the damage. */
    public static boolean applyDamage(Entity target, float amount, DamageSource source) {
        return target != null && target.hurt(source, amount);
    }
}
