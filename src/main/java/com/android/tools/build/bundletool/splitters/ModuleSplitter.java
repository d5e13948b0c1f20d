/*
 * Divides one module into a master split plus config splits. With the ABI dimension, entries under
 * lib/<abi>/ form one split per ABI. With the density dimension and a resources.pb, the table is
 * parsed into config values; values without a density stay in a master table, and each other
 * density gets a split holding its table and the files its values point at. Each config split
 * claims its paths in a shared set, and the master split takes every entry nobody claimed.
 */
package com.android.tools.build.bundletool.splitters;

import static com.google.common.collect.ImmutableList.toImmutableList;
import static com.google.common.collect.ImmutableListMultimap.toImmutableListMultimap;
import static com.google.common.collect.ImmutableSortedSet.toImmutableSortedSet;
import static java.util.Comparator.naturalOrder;

import com.android.tools.build.bundletool.model.BundleModule;
import com.android.tools.build.bundletool.model.ModuleEntry;
import com.android.tools.build.bundletool.model.ModuleSplit;
import com.android.tools.build.bundletool.model.PackageTypeEntry;
import com.android.tools.build.bundletool.model.ResourceTables;
import com.android.tools.build.bundletool.proto.ConfigValue;
import com.android.tools.build.bundletool.proto.ResourceTable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/** Splits a module into a master split and one split per value of each dimension asked for. */
public final class ModuleSplitter {

  /** A device dimension that a module can be split along. */
  public enum SplittingDimension {
    ABI,
    SCREEN_DENSITY
  }

  /**
   * Read-only during split(); a splitter can be called again and builds the splits anew.
   */
  private final BundleModule module;
  private final ImmutableList<SplittingDimension> dimensions;

  public ModuleSplitter(BundleModule module, ImmutableList<SplittingDimension> dimensions) {
    this.module = module;
    this.dimensions = dimensions;
  }

  /** Returns the master split first, then the ABI splits, then the density splits. */
  public ImmutableList<ModuleSplit> split() throws IOException {
    ImmutableList.Builder<ModuleSplit> configSplits = ImmutableList.builder();
    // Paths claimed by config splits. The master split gets every entry path not in here.
    Set<Path> taken = new HashSet<>();
    // Stays empty unless density splitting ran, in which case the master split writes a rewritten
    // table.
    Optional<ResourceTable> masterTable = Optional.empty();

    if (dimensions.contains(SplittingDimension.ABI)) {
      ImmutableListMultimap<String, ModuleEntry> entriesByAbi =
          module.getEntries().values().stream()
              .filter(
                  entry ->
                      entry.getPath().getNameCount() > 2
                          && entry.getPath().getName(0).toString().equals("lib"))
              .collect(
                  toImmutableListMultimap(entry -> entry.getPath().getName(1).toString(), e -> e));
      // ABIs come in the order their first file appears in the module's entries.
      for (String abi : entriesByAbi.keySet()) {
        configSplits.add(
            ModuleSplit.create(module.getName(), abi, entriesByAbi.get(abi), Optional.empty()));
      }
      entriesByAbi.values().forEach(entry -> taken.add(entry.getPath()));
    }

    // Without a resources.pb there are no density splits, and the master split keeps its entries
    // and no table.
    if (dimensions.contains(SplittingDimension.SCREEN_DENSITY)
        && module.getResourcesProtoEntry().isPresent()) {
      ModuleEntry tableEntry = module.getResourcesProtoEntry().get();
      ImmutableListMultimap<PackageTypeEntry, ConfigValue> values;
      try (InputStream content = tableEntry.getContent()) {
        values = ResourceTables.toConfigValues(ResourceTable.parseFrom(content));
      }
      // The raw table is kept out of master because master carries the rewritten table instead.
      taken.add(tableEntry.getPath());
      // Values with density 0, meaning no density set, stay in master. The filtered view drops
      // entries that have only density values.
      masterTable = Optional.of(ResourceTables.fromConfigValues(valuesOfDensity(values, 0)));
      // Distinct densities ascending. For densities 240 and 160, the 160dpi split comes before the
      // 240dpi split.
      for (int density :
          values.values().stream()
              .map(ConfigValue::getDensity)
              .filter(density -> density != 0)
              .collect(toImmutableSortedSet(naturalOrder()))) {
        Multimap<PackageTypeEntry, ConfigValue> densityValues = valuesOfDensity(values, density);
        // Each value's file is looked up among the module's entries. Files not in the module are
        // skipped, and a file named by several values is taken once.
        ImmutableList<ModuleEntry> files =
            densityValues.values().stream()
                .map(value -> module.getEntries().get(Paths.get(value.getFile())))
                .filter(Objects::nonNull)
                .distinct()
                .collect(toImmutableList());
        // A file named by two densities lands in both density splits. A file named only by
        // density-0 values is not claimed and stays in master.
        files.forEach(entry -> taken.add(entry.getPath()));
        configSplits.add(
            ModuleSplit.create(
                module.getName(),
                density + "dpi",
                files,
                Optional.of(ResourceTables.fromConfigValues(densityValues))));
      }
    }

    // Keeps the module's entry order for the unclaimed entries.
    ImmutableList<ModuleEntry> masterEntries =
        module.getEntries().values().stream()
            .filter(entry -> !taken.contains(entry.getPath()))
            .collect(toImmutableList());
    return ImmutableList.<ModuleSplit>builder()
        .add(ModuleSplit.create(module.getName(), "master", masterEntries, masterTable))
        .addAll(configSplits.build())
        .build();
  }

  private static Multimap<PackageTypeEntry, ConfigValue> valuesOfDensity(
      Multimap<PackageTypeEntry, ConfigValue> values, int density) {
    // Returns a live filtered view rather than a copy. Its keySet holds only keys with at least
    // one matching value.
    return Multimaps.filterValues(values, value -> value.getDensity() == density);
  }
}
