// Stand-in for the scsmod native renderer (JNI bridge), only the members this project calls.
package scsmod;

/** The native library is not loaded here, so the native renderer is off. */
public class JNI {
    public static boolean rendererEnabled = false;
    public static boolean instancingReady = false;
}
