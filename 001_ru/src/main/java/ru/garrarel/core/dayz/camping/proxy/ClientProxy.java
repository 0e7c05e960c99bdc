package ru.garrarel.core.dayz.camping.proxy;

/**
 * Client-side proxy: the same listeners as the common one; the renderers are registered by
 * Core.initClient.
 */
public class ClientProxy extends CommonProxy {
}
