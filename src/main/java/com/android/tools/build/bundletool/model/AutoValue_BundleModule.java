/*
 * Holds one bundle module as an immutable value: a required name, a map from path to ModuleEntry,
 * and four optional special entries for the manifest, resources proto, assets config and native
 * config. Instances are made only through the nested Builder, which collects entries in a lazily
 * created map builder, leaves unset optional entries as Optional.empty() and checks in build()
 * that a name was given. Equality and hashing cover all six fields and compare against any
 * BundleModule through its getters.
 */
package com.android.tools.build.bundletool.model;

import com.google.common.collect.ImmutableMap;

import java.nio.file.Path;
import java.util.Optional;

/**
 * AutoValue for BundleModule.
 */
final class AutoValue_BundleModule extends BundleModule {

  private final BundleModuleName name;

  private final ImmutableMap<Path, ModuleEntry> entries;

  private final Optional<ModuleEntry> manifestEntry;

  private final Optional<ModuleEntry> resourcesProtoEntry;

  private final Optional<ModuleEntry> assetsConfigEntry;

  private final Optional<ModuleEntry> nativeConfigEntry;

  /**
   * Private, so the only way in is Builder.build(), which has already ensured no argument is null;
   * the fields are stored as given with no further checks.
   */
  private AutoValue_BundleModule(
      BundleModuleName name,
      ImmutableMap<Path, ModuleEntry> entries,
      Optional<ModuleEntry> manifestEntry,
      Optional<ModuleEntry> resourcesProtoEntry,
      Optional<ModuleEntry> assetsConfigEntry,
      Optional<ModuleEntry> nativeConfigEntry) {
    this.name = name;
    this.entries = entries;
    this.manifestEntry = manifestEntry;
    this.resourcesProtoEntry = resourcesProtoEntry;
    this.assetsConfigEntry = assetsConfigEntry;
    this.nativeConfigEntry = nativeConfigEntry;
  }

  @Override
  public BundleModuleName getName() {
    return name;
  }

  @Override
  public ImmutableMap<Path, ModuleEntry> getEntries() {
    return entries;
  }

  @Override
  public Optional<ModuleEntry> getManifestEntry() {
    return manifestEntry;
  }

  @Override
  public Optional<ModuleEntry> getResourcesProtoEntry() {
    return resourcesProtoEntry;
  }

  @Override
  public Optional<ModuleEntry> getAssetsConfigEntry() {
    return assetsConfigEntry;
  }

  @Override
  public Optional<ModuleEntry> getNativeConfigEntry() {
    return nativeConfigEntry;
  }

  @Override
  public String toString() {
    return "BundleModule{"
        + "name=" + name + ", "
        + "entries=" + entries + ", "
        + "manifestEntry=" + manifestEntry + ", "
        + "resourcesProtoEntry=" + resourcesProtoEntry + ", "
        + "assetsConfigEntry=" + assetsConfigEntry + ", "
        + "nativeConfigEntry=" + nativeConfigEntry
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any BundleModule, not only this class, and reads the other side through its getters,
    // so another implementation holding the same values compares equal.
    if (o instanceof BundleModule) {
      BundleModule that = (BundleModule) o;
      return this.name.equals(that.getName())
          && this.entries.equals(that.getEntries())
          && this.manifestEntry.equals(that.getManifestEntry())
          && this.resourcesProtoEntry.equals(that.getResourcesProtoEntry())
          && this.assetsConfigEntry.equals(that.getAssetsConfigEntry())
          && this.nativeConfigEntry.equals(that.getNativeConfigEntry());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in the next field's hash, so field order matters;
    // for example, with a name hash of 0 the value after the first field stays 1000003.
    int h = 1;
    h *= 1000003;
    h ^= name.hashCode();
    h *= 1000003;
    h ^= entries.hashCode();
    h *= 1000003;
    h ^= manifestEntry.hashCode();
    h *= 1000003;
    h ^= resourcesProtoEntry.hashCode();
    h *= 1000003;
    h ^= assetsConfigEntry.hashCode();
    h *= 1000003;
    h ^= nativeConfigEntry.hashCode();
    return h;
  }

  static final class Builder extends BundleModule.Builder {
    private BundleModuleName name;
    /**
     * Created on the first call to entriesBuilder() and turned into the entries map by build();
     * null means no entry was ever added.
     */
    private ImmutableMap.Builder<Path, ModuleEntry> entriesBuilder$;
    /**
     * Only written inside build(), so it is null until the first build and afterwards holds the
     * last built map.
     */
    private ImmutableMap<Path, ModuleEntry> entries;
    /**
     * Optional fields start empty and become present only through their setters, which wrap a
     * non-null value with Optional.of.
     */
    private Optional<ModuleEntry> manifestEntry = Optional.empty();
    private Optional<ModuleEntry> resourcesProtoEntry = Optional.empty();
    private Optional<ModuleEntry> assetsConfigEntry = Optional.empty();
    private Optional<ModuleEntry> nativeConfigEntry = Optional.empty();

    @Override
    public BundleModule.Builder setName(BundleModuleName name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    ImmutableMap.Builder<Path, ModuleEntry> entriesBuilder() {
      // Lazy creation lets repeated calls share one map builder, so entries added across calls all
      // end up in the same map; a module with no entries never allocates it.
      if (entriesBuilder$ == null) {
        entriesBuilder$ = ImmutableMap.builder();
      }
      return entriesBuilder$;
    }

    @Override
    BundleModule.Builder setManifestEntry(ModuleEntry manifestEntry) {
      // Rejecting null here means the stored Optional is present whenever a setter ran; the other
      // optional setters below follow the same rule.
      if (manifestEntry == null) {
        throw new NullPointerException("Null manifestEntry");
      }
      this.manifestEntry = Optional.of(manifestEntry);
      return this;
    }

    @Override
    BundleModule.Builder setResourcesProtoEntry(ModuleEntry resourcesProtoEntry) {
      if (resourcesProtoEntry == null) {
        throw new NullPointerException("Null resourcesProtoEntry");
      }
      this.resourcesProtoEntry = Optional.of(resourcesProtoEntry);
      return this;
    }

    @Override
    BundleModule.Builder setAssetsConfigEntry(ModuleEntry assetsConfigEntry) {
      if (assetsConfigEntry == null) {
        throw new NullPointerException("Null assetsConfigEntry");
      }
      this.assetsConfigEntry = Optional.of(assetsConfigEntry);
      return this;
    }

    @Override
    BundleModule.Builder setNativeConfigEntry(ModuleEntry nativeConfigEntry) {
      if (nativeConfigEntry == null) {
        throw new NullPointerException("Null nativeConfigEntry");
      }
      this.nativeConfigEntry = Optional.of(nativeConfigEntry);
      return this;
    }

    @Override
    public BundleModule build() {
      // A pending map builder wins over any earlier entries value, and
      // ImmutableMap.Builder.build() throws IllegalArgumentException if the same path was added
      // twice; with no builder and no prior map, entries becomes an empty map rather than null.
      if (entriesBuilder$ != null) {
        entries = entriesBuilder$.build();
      } else if (entries == null) {
        entries = ImmutableMap.of();
      }
      // Collects the names of unset required properties; only name is required, so a failure reads
      // "Missing required properties: name".
      String missing = "";
      if (name == null) {
        missing += " name";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BundleModule(
          name,
          entries,
          manifestEntry,
          resourcesProtoEntry,
          assetsConfigEntry,
          nativeConfigEntry);
    }
  }

}
