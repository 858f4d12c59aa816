package dev.brirarex.compat.apprentice;

/** Exposes the expiry time of a placed field staff. */
public interface FieldStaffState {
    /**
     * The prefixed name avoids clashing with the implementing class's own methods.
     */
    long briraRex$expiry();
}
