// Stand-in for the Wind mod's IronSlashEntity as the game runs it: the stand-in in stubs/ with the project's WindSlashAccess,
// WindSlashDamageMixin and WindEntityTickMixin woven in, as the mixin runtime does; it shadows that stand-in on the test
// classpath because the Wind spell creates the slash itself, so no test subclass can stand in for it.
package net.raptorzizi.wind_spellbooks.entity.spells.iron_slash;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.damage.SpellPower;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.compat.wind.WindCombat;
import dev.brirarex.mixin.WindSlashAccess;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class IronSlashEntity extends Entity implements WindSlashAccess {
    private static final EntityType<IronSlashEntity> TYPE = new EntityType<>("wind_spellbooks:iron_slash", 3F, 0.5F);
    private static final Holder<DamageType> SLASH = Holder.direct(new DamageType("wind_spellbooks.iron_slash"));

    private LivingEntity caster;
    private final List<LivingEntity> hitEntities = new ArrayList<>();
    private float damage;
    private int lifetime = 5;

    public IronSlashEntity(Level level, LivingEntity caster, float damage) {
        super(TYPE, level);
        this.caster = caster;
        this.damage = damage;
    }

    // WindEntityTickMixin.briraRex$windTick wraps the stand-in's tick
    @Override
    public void tick() {
        SpellPower.Profile profile = EffectResources.managed(this) ? SpellPower.profile(this) : null;
        if (profile == null) {
            originalTick();
            return;
        }
        var attached = NativeSpellDamage.context(this);
        var fallback = attached != null ? attached : CastContext.detached(profile.caster(), null, null)
                .withExecutor(profile.executor()).withDamageOwner(profile.damageOwner());
        SpellPower.tick(this, () -> NativeSpellDamage.during(fallback, profile.schools(), () -> {
            originalTick();
            return null;
        }));
    }

    private void originalTick() {
        super.tick();
        if (!level().isClientSide() && tickCount == 1) {
            for (Entity entity : level().getEntities(this, getBoundingBox().inflate(1), e -> e instanceof LivingEntity && e != caster))
                hitEntities.add((LivingEntity) entity);
            applyDamageToAll();
        }
        if (tickCount >= lifetime) discard();
    }

    private void applyDamageToAll() {
        // WindSlashDamageMixin.briraRex$protect at HEAD
        hitEntities.removeIf(target -> WindCombat.protectedTarget(this, target));
        for (LivingEntity target : hitEntities) target.hurt(new DamageSource(SLASH, this, caster), damage);
    }

    // WindSlashAccess: the @Accessor setter of caster
    @Override
    public void briraRex$owner(LivingEntity caster) {
        this.caster = caster;
    }
}
