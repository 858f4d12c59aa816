// Stand-in for Apprentice's Codex RemoteEyeState: the player's Remote Eye window and the anchored view.
package jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates;

public class RemoteEyeState {
    public long activeUntilGameTime;
    public int activeDurationTicks;
    public double anchorX;
    public double anchorY;
    public double anchorZ;
    public float anchorYaw;
    public float anchorPitch;

    public boolean isActive(long gameTime) {
        return gameTime < activeUntilGameTime;
    }
}
