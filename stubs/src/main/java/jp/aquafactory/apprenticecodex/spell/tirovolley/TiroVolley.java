// Stand-in for Apprentice's Codex TiroVolley: a channelled volley of summoned muskets; its cast data remembers when the volley began.
package jp.aquafactory.apprenticecodex.spell.tirovolley;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class TiroVolley extends ApprenticeSpell {
    /** A musket is due every this many ticks of the volley. */
    private static final int INTERVAL = 10;

    /** The game tick the volley began at (-1 before it began) and how many muskets it has spawned. */
    public static class TiroVolleyCastData implements ICastData {
        protected long startGameTick = -1;
        private int spawned;

        @Override
        public void reset() {
            startGameTick = -1;
            spawned = 0;
        }
    }

    public TiroVolley() {
        super("tiro_volley", SchoolRegistry.EVOCATION, CastType.CONTINUOUS, 50, 8, 80, 400);
    }

    @Override
    public ICastData getEmptyCastData() {
        return new TiroVolleyCastData();
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(5.0F, 1.0F, spellLevel, caster);
    }

    /** Spawns the muskets due since the volley began: one at once, then one every INTERVAL ticks. */
    protected void spawnDueMuskets(ServerLevel level, int spellLevel, LivingEntity caster, TiroVolleyCastData data) {
        if (data.startGameTick < 0) data.startGameTick = level.getGameTime();
        long due = (level.getGameTime() - data.startGameTick) / INTERVAL + 1;
        while (data.spawned < due) {
            data.spawned++;
            spawnMusket(level, spellLevel, caster);
        }
    }

    /** A musket behind the caster's shoulder, aimed along the caster's view. */
    private void spawnMusket(ServerLevel level, int spellLevel, LivingEntity caster) {
        TiroVolleyMusketEntity musket = new TiroVolleyMusketEntity(EntityRegistry.TIRO_VOLLEY_MUSKET.get(), level, caster);
        musket.setDamage(getDamage(spellLevel, caster));
        musket.setPos(caster.getEyePosition().add(caster.getViewVector(1.0F).scale(-0.5)).add(0, 0.5, 0));
        musket.setYRot(caster.getYRot());
        musket.setXRot(caster.getXRot());
        level.addFreshEntity(musket);
    }
}
