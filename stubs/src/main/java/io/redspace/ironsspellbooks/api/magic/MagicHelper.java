// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.api.magic.MagicHelper: access to the shared MagicManager.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;

public final class MagicHelper {
    private MagicHelper() {
    }

    public static final MagicManager MAGIC_MANAGER = new MagicManager();
}
