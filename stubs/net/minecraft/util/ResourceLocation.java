// Stand-in for Minecraft 1.7.10: ResourceLocation, only the members this project calls.
package net.minecraft.util;

public class ResourceLocation {
    private final String resourceDomain;
    private final String resourcePath;

    public ResourceLocation(String domain, String path) {
        if (path == null) throw new NullPointerException("path");
        this.resourceDomain = domain == null || domain.length() == 0 ? "minecraft" : domain;
        this.resourcePath = path;
    }

    public ResourceLocation(String location) {
        String domain = "minecraft";
        String path = location;
        int i = location.indexOf(':');
        if (i >= 0) {
            path = location.substring(i + 1);
            if (i > 1) domain = location.substring(0, i);
        }
        // Keeps the domain's case in this stub, while Minecraft lowercases the domain that this
        // constructor parses.
        this.resourceDomain = domain;
        this.resourcePath = path;
    }

    public String func_110623_a() {
        return resourcePath;
    }

    public String func_110624_b() {
        return resourceDomain;
    }

    @Override
    public String toString() {
        return resourceDomain + ":" + resourcePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResourceLocation)) return false;
        ResourceLocation r = (ResourceLocation) o;
        return resourceDomain.equals(r.resourceDomain) && resourcePath.equals(r.resourcePath);
    }

    @Override
    public int hashCode() {
        return 31 * resourceDomain.hashCode() + resourcePath.hashCode();
    }
}
