// Stand-in for Apprentice's Codex CodexSpellStateTypeRegister: the kinds of per-player spell state.
package jp.aquafactory.apprenticecodex.capability.codexspelldata;

import jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates.AutoMagnetState;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates.BoundBowState;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates.BoundSwordState;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates.CompanionTrunkState;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates.DemicreatorWingsState;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates.MantisLeapState;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates.RemoteEyeState;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates.TamersPocketState;

public final class CodexSpellStateTypeRegister {
    private CodexSpellStateTypeRegister() {
    }

    public static final CodexSpellStateType<AutoMagnetState> AUTO_MAGNET_STATE = new CodexSpellStateType<>("auto_magnet", AutoMagnetState::new);
    public static final CodexSpellStateType<BoundBowState> BOUND_BOW_STATE = new CodexSpellStateType<>("bound_bow", BoundBowState::new);
    public static final CodexSpellStateType<BoundSwordState> BOUND_SWORD_STATE = new CodexSpellStateType<>("bound_sword", BoundSwordState::new);
    public static final CodexSpellStateType<CompanionTrunkState> COMPANION_TRUNK_STATE = new CodexSpellStateType<>("companion_trunk", CompanionTrunkState::new);
    public static final CodexSpellStateType<DemicreatorWingsState> DEMICREATOR_WINGS_STATE = new CodexSpellStateType<>("demicreator_wings", DemicreatorWingsState::new);
    public static final CodexSpellStateType<MantisLeapState> MANTIS_LEAP_STATE = new CodexSpellStateType<>("mantis_leap", MantisLeapState::new);
    public static final CodexSpellStateType<RemoteEyeState> REMOTE_EYE_STATE = new CodexSpellStateType<>("remote_eye", RemoteEyeState::new);
    public static final CodexSpellStateType<TamersPocketState> TAMERS_POCKET_STATE = new CodexSpellStateType<>("tamers_pocket", TamersPocketState::new);
}
