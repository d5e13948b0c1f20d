package com.android.tools.build.bundletool.model;

/** Names one entry of a resource table: its package, type and entry names and ids. */
public abstract class PackageTypeEntry {

  public abstract String getPackageName();

  public abstract int getPackageId();

  public abstract String getTypeName();

  public abstract int getTypeId();

  public abstract String getEntryName();

  public abstract int getEntryId();

  public static PackageTypeEntry create(
      String packageName,
      int packageId,
      String typeName,
      int typeId,
      String entryName,
      int entryId) {
    return new AutoValue_PackageTypeEntry(
        packageName, packageId, typeName, typeId, entryName, entryId);
  }
}
