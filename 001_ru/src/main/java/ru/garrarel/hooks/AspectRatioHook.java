package ru.garrarel.hooks;

/**
 * Hook container listed by HooksLoader. Its hooks are not part of this build (nothing in the mod
 * calls or is called by them), so it registers none.
 */
public class AspectRatioHook {
}
