// Stand-in for Minecraft's net.minecraft.util.profiling.ProfilerFiller: the profiler passed to reload listeners.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    void push(String name);

    void pop();
}
