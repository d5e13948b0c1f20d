package com.android.tools.build.bundletool.model;

import com.android.tools.build.bundletool.proto.ResourceTable;
import com.google.common.collect.ImmutableList;
import java.util.Optional;

/**
 * A part of a module: the entries it takes and, where it has one, its own resource table, which
 * stands for the module's {@code resources.pb}.
 */
public final class ModuleSplit {

  private final BundleModuleName moduleName;
  /** {@code master}, an ABI such as {@code x86}, or a density such as {@code 240dpi}. */
  private final String suffix;
  private final ImmutableList<ModuleEntry> entries;
  private final Optional<ResourceTable> resourceTable;

  private ModuleSplit(
      BundleModuleName moduleName,
      String suffix,
      ImmutableList<ModuleEntry> entries,
      Optional<ResourceTable> resourceTable) {
    this.moduleName = moduleName;
    this.suffix = suffix;
    this.entries = entries;
    this.resourceTable = resourceTable;
  }

  public static ModuleSplit create(
      BundleModuleName moduleName,
      String suffix,
      ImmutableList<ModuleEntry> entries,
      Optional<ResourceTable> resourceTable) {
    return new ModuleSplit(moduleName, suffix, entries, resourceTable);
  }

  public ImmutableList<ModuleEntry> getEntries() {
    return entries;
  }

  public Optional<ResourceTable> getResourceTable() {
    return resourceTable;
  }

  /** The split's name, {@code <module>-<suffix>}. */
  public String getName() {
    return moduleName.getName() + "-" + suffix;
  }
}
