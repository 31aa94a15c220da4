// Stand-in for the TV engine's configuration (the engine's native library is not to be had here): the
// server domains it tries, the spare addresses, and the host in use. The JVM proxy setting routes all of
// them to the stand-in server on this machine.
package com.aitak.jni;

public class EngineConfig {

    public static String[] domains = {"tv1.vendor-f.example", "tv2.vendor-f.example", "tv3.vendor-g.example"};

    public static String[] spareIps = {"203.0.113.21", "203.0.113.22"};

    public static String host = domains[0];
}
