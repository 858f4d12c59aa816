// Stand-in for Apprentice's Codex DeepSensor: lets the caster sense what lies around them (an effect) for a while.
package jp.aquafactory.apprenticecodex.spell.deepsensor;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class DeepSensor extends ApprenticeSpell {
    public DeepSensor() {
        super("deep_sensor", SchoolRegistry.ELDRITCH, CastType.INSTANT, 40, 5, 0, 600);
    }

    protected int getDuration(int spellLevel, LivingEntity caster) {
        return 600 + 200 * (Math.max(1, spellLevel) - 1);
    }
}
