// Stand-in for Apprentice's Codex RemoteEye: lets the caster look around from where it stands for a while.
package jp.aquafactory.apprenticecodex.spell.remoteeye;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class RemoteEye extends ApprenticeSpell {
    public RemoteEye() {
        super("remote_eye", SchoolRegistry.ENDER, CastType.INSTANT, 40, 5, 0, 400);
    }

    protected int getDuration(int spellLevel, LivingEntity caster) {
        return 200 + 100 * (Math.max(1, spellLevel) - 1);
    }
}
