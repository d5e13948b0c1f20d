/*
 * Converts between a nested resource table, made of packages that hold types that hold entries,
 * and a flat multimap from a full entry key to that entry's config values. The flat form lets
 * values for one entry be gathered from several tables or filtered by a value field.
 * fromConfigValues rebuilds the nesting, reusing a package or type builder whenever its name and
 * id pair has been seen before.
 */
package com.android.tools.build.bundletool.model;

import com.android.tools.build.bundletool.proto.ConfigValue;
import com.android.tools.build.bundletool.proto.Entry;
import com.android.tools.build.bundletool.proto.Package;
import com.android.tools.build.bundletool.proto.ResourceTable;
import com.android.tools.build.bundletool.proto.Type;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Multimap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Turns a resource table into its config values keyed by entry, and back. */
public final class ResourceTables {

  private ResourceTables() {}

  /**
   * Each key carries package, type and entry names and ids, so equal keys from separate tables
   * group together. An entry with no config values adds nothing and so disappears in a round trip.
   */
  public static ImmutableListMultimap<PackageTypeEntry, ConfigValue> toConfigValues(
      ResourceTable table) {
    ImmutableListMultimap.Builder<PackageTypeEntry, ConfigValue> values =
        ImmutableListMultimap.builder();
    for (Package pkg : table.getPackageList()) {
      for (Type type : pkg.getTypeList()) {
        for (Entry entry : type.getEntryList()) {
          values.putAll(
              PackageTypeEntry.create(
                  pkg.getName(),
                  pkg.getId(),
                  type.getName(),
                  type.getId(),
                  entry.getName(),
                  entry.getId()),
              entry.getConfigValueList());
        }
      }
    }
    return values.build();
  }

  /** Builds a table holding each entry that has values, in the order the entries come. */
  public static ResourceTable fromConfigValues(Multimap<PackageTypeEntry, ConfigValue> values) {
    ResourceTable.Builder table = ResourceTable.newBuilder();
    // A list key compares element by element, so a package is identified by both its name and its
    // id.
    Map<List<Object>, Package.Builder> packages = new HashMap<>();
    // Type keys include the package key, so the same type name in two packages stays separate.
    Map<List<Object>, Type.Builder> types = new HashMap<>();
    // Only keys that still have a value appear here, which matters when the multimap is a filtered
    // view. Packages and types appear in the order their first entry comes.
    for (PackageTypeEntry key : values.keySet()) {
      List<Object> packageKey = ImmutableList.of(key.getPackageName(), key.getPackageId());
      Package.Builder pkg =
          packages.computeIfAbsent(
              packageKey,
              k ->
                  table
                      .addPackageBuilder()
                      .setName(key.getPackageName())
                      .setId(key.getPackageId()));
      Type.Builder type =
          types.computeIfAbsent(
              ImmutableList.of(packageKey, key.getTypeName(), key.getTypeId()),
              k -> pkg.addTypeBuilder().setName(key.getTypeName()).setId(key.getTypeId()));
      // Each key adds one new entry holding all of its values in multimap order; an entry already
      // in a type is not looked up again.
      type.addEntryBuilder()
          .setName(key.getEntryName())
          .setId(key.getEntryId())
          .addAllConfigValue(values.get(key));
    }
    return table.build();
  }
}
