/*
 * Immutable value pairing a ZipEntry with the ZipFile it belongs to, plus a count of path names to
 * skip. The constructor rejects a null entry or file, and equality and hashing cover all three
 * fields.
 */
package com.android.tools.build.bundletool.model;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * AutoValue for ModuleEntry.
 */
final class AutoValue_ModuleEntry extends ModuleEntry {

  private final ZipEntry zipEntry;

  private final ZipFile zipFile;

  /**
   * Stored as given; the constructor applies no range check, so any int, including a negative one,
   * is accepted.
   */
  private final int pathNamesToSkip;

  AutoValue_ModuleEntry(
      ZipEntry zipEntry,
      ZipFile zipFile,
      int pathNamesToSkip) {
    if (zipEntry == null) {
      throw new NullPointerException("Null zipEntry");
    }
    this.zipEntry = zipEntry;
    if (zipFile == null) {
      throw new NullPointerException("Null zipFile");
    }
    this.zipFile = zipFile;
    this.pathNamesToSkip = pathNamesToSkip;
  }

  @Override
  public ZipEntry getZipEntry() {
    return zipEntry;
  }

  @Override
  public ZipFile getZipFile() {
    return zipFile;
  }

  @Override
  int getPathNamesToSkip() {
    return pathNamesToSkip;
  }

  @Override
  public String toString() {
    return "ModuleEntry{"
        + "zipEntry=" + zipEntry + ", "
        + "zipFile=" + zipFile + ", "
        + "pathNamesToSkip=" + pathNamesToSkip
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ModuleEntry) {
      ModuleEntry that = (ModuleEntry) o;
      return this.zipEntry.equals(that.getZipEntry())
          && this.zipFile.equals(that.getZipFile())
          && this.pathNamesToSkip == that.getPathNamesToSkip();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= zipEntry.hashCode();
    h *= 1000003;
    h ^= zipFile.hashCode();
    h *= 1000003;
    // The int is XORed in directly rather than through a hash method, so a count of 0 leaves the
    // running value unchanged at this step.
    h ^= pathNamesToSkip;
    return h;
  }

}
