// Stand-in for Apprentice's Codex LockOnRayCastData: the target a Lock-On Ray cast is locked on.
package jp.aquafactory.apprenticecodex.spell.lockonray;

import io.redspace.ironsspellbooks.api.spells.ICastData;
import net.minecraft.world.entity.Entity;

public class LockOnRayCastData implements ICastData {
    private Entity target;

    public LockOnRayCastData(Entity target) {
        this.target = target;
    }

    public Entity getTarget() {
        return target;
    }

    @Override
    public void reset() {
        target = null;
    }
}
