package dev.brirarex.casting;

public interface TrailBudget {
    /**
     * Prefixed name avoids clashing with members of implementing classes.
     */
    void briraRex$budget(int amplification);
}
