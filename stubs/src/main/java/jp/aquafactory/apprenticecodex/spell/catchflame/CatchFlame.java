// Stand-in for Apprentice's Codex CatchFlame: a flame caught where the caster looks, hurting and setting alight the enemies there.
package jp.aquafactory.apprenticecodex.spell.catchflame;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.damage.DamageTypes;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import jp.aquafactory.apprenticecodex.utility.RaycastTools;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class CatchFlame extends ApprenticeSpell {
    /** Where the flame catches: a point, and the block and face there when it is on a block. */
    record CastTarget(Vec3 position, BlockPos blockPos, Direction face) {
    }

    public CatchFlame() {
        super("catch_flame", SchoolRegistry.FIRE, CastType.INSTANT, 20, 4, 0, 60);
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(3.0F, 1.0F, spellLevel, caster);
    }

    /** What the caster looks at within 16 blocks. */
    protected Object resolveCastTarget(Level level, LivingEntity caster) {
        RaycastTools.TargetResult hit = RaycastTools.raycastFromEye(caster, 16.0, 0.5, e -> CombatTools.isValidCombatTarget(e, caster));
        return new CastTarget(hit.hitPosition(), hit.hitBlock(), null);
    }

    /** Hurts each enemy of the caster within a block and a half of the target and sets it burning for 5 seconds. */
    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData magicData) {
        if (level instanceof ServerLevel server && resolveCastTarget(level, entity) instanceof CastTarget target) {
            for (LivingEntity victim : server.getEntitiesOfClass(LivingEntity.class, new AABB(target.position(), target.position()).inflate(1.5),
                    e -> CombatTools.isValidCombatTarget(e, entity))) {
                if (CombatTools.applyDamage(victim, getDamage(spellLevel, entity), CombatTools.getDamageSource(server, entity, DamageTypes.SPELL),
                        getSchoolType(), CombatTools.KnockbackTypes.DEFAULT))
                    victim.getPersistentData().putInt("apprenticecodex_burn_ticks", 100);
            }
        }
        super.onCast(level, spellLevel, entity, castSource, magicData);
    }
}
