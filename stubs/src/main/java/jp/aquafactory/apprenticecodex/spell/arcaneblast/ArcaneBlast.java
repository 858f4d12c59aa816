// Stand-in for Apprentice's Codex ArcaneBlast: a blast of arcane force at the enemy the caster looks at.
package jp.aquafactory.apprenticecodex.spell.arcaneblast;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.damage.DamageTypes;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import jp.aquafactory.apprenticecodex.utility.RaycastTools;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArcaneBlast extends ApprenticeSpell {
    public ArcaneBlast() {
        super("arcane_blast", SchoolRegistry.EVOCATION, CastType.INSTANT, 30, 5, 0, 100);
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(6.0F, 2.0F, spellLevel, caster);
    }

    /** Hurts the first enemy along the caster's eye line within 32 blocks. */
    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData magicData) {
        RaycastTools.TargetResult target = RaycastTools.raycastFromEye(entity, 32.0, 0.5, e -> CombatTools.isValidCombatTarget(e, entity));
        if (target.hitType() == RaycastTools.TargetType.LIVING_ENTITY)
            CombatTools.applySpellDamage(target.hitEntity(), getDamage(spellLevel, entity),
                    CombatTools.getDamageSource(level, entity, DamageTypes.SPELL), this, CombatTools.KnockbackTypes.DEFAULT);
        super.onCast(level, spellLevel, entity, castSource, magicData);
    }
}
