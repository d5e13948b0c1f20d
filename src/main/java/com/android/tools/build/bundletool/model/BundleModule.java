package com.android.tools.build.bundletool.model;

import com.google.common.collect.ImmutableMap;
import java.nio.file.Path;
import java.util.Optional;

/** A module of a bundle: its entries keyed by their path in the module. */
public abstract class BundleModule {

  public abstract BundleModuleName getName();

  public abstract ImmutableMap<Path, ModuleEntry> getEntries();

  public abstract Optional<ModuleEntry> getManifestEntry();

  public abstract Optional<ModuleEntry> getResourcesProtoEntry();

  public abstract Optional<ModuleEntry> getAssetsConfigEntry();

  public abstract Optional<ModuleEntry> getNativeConfigEntry();

  public static Builder builder() {
    return new AutoValue_BundleModule.Builder();
  }

  /** Builder for {@link BundleModule}. */
  public abstract static class Builder {

    public abstract Builder setName(BundleModuleName name);

    abstract ImmutableMap.Builder<Path, ModuleEntry> entriesBuilder();

    abstract Builder setManifestEntry(ModuleEntry manifestEntry);

    abstract Builder setResourcesProtoEntry(ModuleEntry resourcesProtoEntry);

    abstract Builder setAssetsConfigEntry(ModuleEntry assetsConfigEntry);

    abstract Builder setNativeConfigEntry(ModuleEntry nativeConfigEntry);

    public abstract BundleModule build();

    /** Adds the entry under its path, and as the special entry that the path names, if any. */
    public Builder addEntry(ModuleEntry entry) {
      entriesBuilder().put(entry.getPath(), entry);
      switch (entry.getPath().toString()) {
        case "manifest/AndroidManifest.xml":
          return setManifestEntry(entry);
        case "resources.pb":
          return setResourcesProtoEntry(entry);
        case "assets.pb":
          return setAssetsConfigEntry(entry);
        case "native.pb":
          return setNativeConfigEntry(entry);
        default:
          return this;
      }
    }
  }
}
