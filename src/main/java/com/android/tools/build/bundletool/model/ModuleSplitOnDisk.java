package com.android.tools.build.bundletool.model;

import java.nio.file.Path;

/** A module split and the file it was written to. */
public abstract class ModuleSplitOnDisk {

  public abstract ModuleSplit getModuleSplit();

  public abstract Path getPath();

  public static Builder builder() {
    return new AutoValue_ModuleSplitOnDisk.Builder();
  }

  /** Builder for {@link ModuleSplitOnDisk}. */
  public abstract static class Builder {

    public abstract Builder setModuleSplit(ModuleSplit moduleSplit);

    public abstract Builder setPath(Path path);

    public abstract ModuleSplitOnDisk build();
  }
}
