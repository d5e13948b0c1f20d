/*
 * Immutable value naming a resource by package, type and entry, each given both as a string name
 * and as an int id. The constructor checks the three names for null and accepts any int as an id.
 * equals and hashCode use all six fields, comparing ids with == and names with String.equals.
 */
package com.android.tools.build.bundletool.model;

/**
 * AutoValue for PackageTypeEntry.
 */
final class AutoValue_PackageTypeEntry extends PackageTypeEntry {

  private final String packageName;

  private final int packageId;

  private final String typeName;

  private final int typeId;

  private final String entryName;

  private final int entryId;

  AutoValue_PackageTypeEntry(
      String packageName,
      int packageId,
      String typeName,
      int typeId,
      String entryName,
      int entryId) {
    // Checks run in argument order, so when several names are null the exception names the first
    // of packageName, typeName and entryName.
    if (packageName == null) {
      throw new NullPointerException("Null packageName");
    }
    this.packageName = packageName;
    // Ids are not checked; any int value, including a negative one, is stored.
    this.packageId = packageId;
    if (typeName == null) {
      throw new NullPointerException("Null typeName");
    }
    this.typeName = typeName;
    this.typeId = typeId;
    if (entryName == null) {
      throw new NullPointerException("Null entryName");
    }
    this.entryName = entryName;
    this.entryId = entryId;
  }

  @Override
  public String getPackageName() {
    return packageName;
  }

  @Override
  public int getPackageId() {
    return packageId;
  }

  @Override
  public String getTypeName() {
    return typeName;
  }

  @Override
  public int getTypeId() {
    return typeId;
  }

  @Override
  public String getEntryName() {
    return entryName;
  }

  @Override
  public int getEntryId() {
    return entryId;
  }

  @Override
  public String toString() {
    return "PackageTypeEntry{"
        + "packageName=" + packageName + ", "
        + "packageId=" + packageId + ", "
        + "typeName=" + typeName + ", "
        + "typeId=" + typeId + ", "
        + "entryName=" + entryName + ", "
        + "entryId=" + entryId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PackageTypeEntry) {
      PackageTypeEntry that = (PackageTypeEntry) o;
      return this.packageName.equals(that.getPackageName())
          && this.packageId == that.getPackageId()
          && this.typeName.equals(that.getTypeName())
          && this.typeId == that.getTypeId()
          && this.entryName.equals(that.getEntryName())
          && this.entryId == that.getEntryId();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Fields are mixed in declaration order, and each int id is XORed in as is, so an id of 0
    // leaves the running value unchanged at that step.
    int h = 1;
    h *= 1000003;
    h ^= packageName.hashCode();
    h *= 1000003;
    h ^= packageId;
    h *= 1000003;
    h ^= typeName.hashCode();
    h *= 1000003;
    h ^= typeId;
    h *= 1000003;
    h ^= entryName.hashCode();
    h *= 1000003;
    h ^= entryId;
    return h;
  }

}
