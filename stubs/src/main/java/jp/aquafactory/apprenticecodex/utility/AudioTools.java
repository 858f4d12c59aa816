// Stand-in for Apprentice's Codex AudioTools: plays a sound at an entity with a little pitch spread.
package jp.aquafactory.apprenticecodex.utility;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

public final class AudioTools {
    private AudioTools() {
    }

    public static void playSoundFromEntity(ServerLevel level, Entity entity, SoundEvent sound, SoundSource source,
                                           float volume, float pitch, float pitchSpread) {
        float spread = (level.random.nextFloat() * 2.0F - 1.0F) * pitchSpread;
        level.playSound(null, entity.getX(), entity.getY(), entity.getZ(), sound, source, volume, pitch + spread);
    }
}
