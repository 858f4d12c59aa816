// Stand-in for FML's net.neoforged.fml.loading.FMLEnvironment: the physical side this runs on (set by the host).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;
    public static boolean production = false;
}
