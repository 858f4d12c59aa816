// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns: spell cooldowns, as game-time deadlines.
package io.redspace.ironsspellbooks.capabilities.magic;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each spell's cooldown as a game-time deadline; non-positive durations are ignored.
 */
public class PlayerCooldowns {
    private final Map<String, Long> until = new HashMap<>();

    public void addCooldown(String spellId, int ticks, long gameTime) {
        if (ticks > 0) until.put(spellId, gameTime + ticks);
    }

    public boolean isOnCooldown(String spellId, long gameTime) {
        return getCooldownRemaining(spellId, gameTime) > 0;
    }

    public int getCooldownRemaining(String spellId, long gameTime) {
        Long end = until.get(spellId);
        return end == null ? 0 : (int) Math.max(0, end - gameTime);
    }
}
