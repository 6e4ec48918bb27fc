// Test-only: Robolectric 4.18.1's shadow of WallpaperManager names this SDK 36 class in its methods,
// which SDK 35 lacks; the compile SDK that other builds put on the test class path has it.
package android.app.wallpaper;

public final class WallpaperDescription
{
}
