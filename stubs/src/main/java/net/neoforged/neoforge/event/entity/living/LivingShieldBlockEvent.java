// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent: a shield is about to block damage.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingShieldBlockEvent extends LivingEvent implements ICancellableEvent {
    private final DamageSource source;
    /**
     * Never read here; NeoForge's event exposes it through getBlocked and setBlocked.
     */
    private final boolean blocked;
    private final float blockedDamage;

    public LivingShieldBlockEvent(LivingEntity blocker, boolean blocked, DamageSource source, float blockedDamage) {
        super(blocker);
        this.blocked = blocked;
        this.source = source;
        this.blockedDamage = blockedDamage;
    }

    public DamageSource getDamageSource() {
        return source;
    }

    public float getBlockedDamage() {
        return blockedDamage;
    }
}
