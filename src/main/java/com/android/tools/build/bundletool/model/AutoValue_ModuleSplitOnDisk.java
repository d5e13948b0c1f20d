/*
 * Immutable value tying a ModuleSplit to a Path. The private constructor is reached only through
 * Builder.build(), which checks that both fields were set, so neither getter can return null.
 * Equality and hashing compare both fields, against any ModuleSplitOnDisk through its getters.
 */
package com.android.tools.build.bundletool.model;

import java.nio.file.Path;

/**
 * AutoValue for ModuleSplitOnDisk.
 */
final class AutoValue_ModuleSplitOnDisk extends ModuleSplitOnDisk {

  private final ModuleSplit moduleSplit;

  private final Path path;

  private AutoValue_ModuleSplitOnDisk(
      ModuleSplit moduleSplit,
      Path path) {
    this.moduleSplit = moduleSplit;
    this.path = path;
  }

  @Override
  public ModuleSplit getModuleSplit() {
    return moduleSplit;
  }

  @Override
  public Path getPath() {
    return path;
  }

  @Override
  public String toString() {
    return "ModuleSplitOnDisk{"
        + "moduleSplit=" + moduleSplit + ", "
        + "path=" + path
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ModuleSplitOnDisk) {
      ModuleSplitOnDisk that = (ModuleSplitOnDisk) o;
      return this.moduleSplit.equals(that.getModuleSplit())
          && this.path.equals(that.getPath());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= moduleSplit.hashCode();
    h *= 1000003;
    h ^= path.hashCode();
    return h;
  }

  static final class Builder extends ModuleSplitOnDisk.Builder {
    private ModuleSplit moduleSplit;
    private Path path;
    /**
     * Starts with both fields null; each setter throws NullPointerException on a null argument, so
     * a field only ever moves from null to a value.
     */
    Builder() {
    }
    @Override
    public ModuleSplitOnDisk.Builder setModuleSplit(ModuleSplit moduleSplit) {
      if (moduleSplit == null) {
        throw new NullPointerException("Null moduleSplit");
      }
      this.moduleSplit = moduleSplit;
      return this;
    }
    @Override
    public ModuleSplitOnDisk.Builder setPath(Path path) {
      if (path == null) {
        throw new NullPointerException("Null path");
      }
      this.path = path;
      return this;
    }
    @Override
    public ModuleSplitOnDisk build() {
      // Gathers every missing field before throwing, so one failure reports all of them; with
      // neither field set the message is "Missing required properties: moduleSplit path".
      String missing = "";
      if (moduleSplit == null) {
        missing += " moduleSplit";
      }
      if (path == null) {
        missing += " path";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ModuleSplitOnDisk(
          moduleSplit,
          path);
    }
  }

}
