package dev.brirarex.compat.apprentice;

import dev.brirarex.casting.CastSession;

/** Holds the cast session of an Echo Arrow core entity. */
public interface EchoCoreState { CastSession briraRex$session(); void briraRex$session(CastSession value); }
