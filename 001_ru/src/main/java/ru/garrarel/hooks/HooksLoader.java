/*
 * Tells hooklib which class transformers to install and which classes hold hook methods;
 * registerHooks passes each container by its canonical name, so hook classes from the chunk,
 * glpatcher, realism and entity fix packages sit beside the ones in this package.
 */
package ru.garrarel.hooks;

import gloomyfolken.hooklib.minecraft.HookLoader;
import gloomyfolken.hooklib.minecraft.PrimaryClassTransformer;

import ru.garrarel.client.chunk.ChunkLoaderHooks;
import ru.garrarel.client.glpatcher.GLPatcherHooks;
import ru.garrarel.client.realism.RealismHooks;
import ru.garrarel.desyncfix.entityfix.client.EntityFixClientHook;

public class HooksLoader extends HookLoader{

    @Override
    public String[] getASMTransformerClass() {
        // The GL patcher transformer is named by string and is installed alongside the primary
        // hooklib transformer.
        return new String[] {
                PrimaryClassTransformer.class.getName(),
                "ru.garrarel.client.glpatcher.GLPatcherTransformer",
        };
    }

    @Override
    public void registerHooks() {
        // A container left out of this list never has its @Hook methods injected.
        registerHookContainer(Hooks.class.getCanonicalName());
        registerHookContainer(AspectRatioHook.class.getCanonicalName());
        registerHookContainer(TestHooks.class.getCanonicalName());
        registerHookContainer(FishingLootHook.class.getCanonicalName());
        registerHookContainer(VisualHooks.class.getCanonicalName());
        registerHookContainer(ConditionBarHook.class.getCanonicalName());
        registerHookContainer(QuakeCameraHook.class.getCanonicalName());
        registerHookContainer(DevourerCameraHook.class.getCanonicalName());
        registerHookContainer(HideGuiHook.class.getCanonicalName());
        registerHookContainer(ChunkLoaderHooks.class.getCanonicalName());
        registerHookContainer(GLPatcherHooks.class.getCanonicalName());
        registerHookContainer(VoicechatClientHooks.class.getCanonicalName());
        registerHookContainer(EntityFixClientHook.class.getCanonicalName());
        registerHookContainer(RealismHooks.class.getCanonicalName());
    }
}
