// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.api.spells.CastType: how long a cast takes.
package io.redspace.ironsspellbooks.api.spells;

public enum CastType {
    NONE, INSTANT, LONG, CONTINUOUS
}
