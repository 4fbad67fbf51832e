/*
 * Stand-in for the native renderer's library libja3m.so. It holds no functions: the build turns
 * it into libja3m.so so that PresentationEngine's System.loadLibrary("ja3m") succeeds, and the
 * renderer calls go to the plain-Java stand-in stubs/com/mediatek/ja3m/A3mJni.java.
 */
