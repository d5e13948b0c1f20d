/*
 * Holds the settings of a module-build command as an immutable value: one required output path and
 * seven optional input locations (manifest file or directory, dex file or directory, and
 * resources, assets and native directories). Instances come only from the nested Builder. The
 * Builder starts every optional field as Optional.empty(), wraps each non-null setter argument in
 * Optional.of, and refuses in build() to construct a command without an output path. equals and
 * hashCode both cover all eight fields, so two commands built from the same paths are
 * interchangeable, for example as map keys.
 */
package com.android.tools.build.bundletool;

import java.nio.file.Path;
import java.util.Optional;

final class AutoValue_BuildModuleCommand extends BuildModuleCommand {

  private final Path outputPath;
  private final Optional<Path> manifestPath;
  private final Optional<Path> manifestDirPath;
  private final Optional<Path> dexPath;
  private final Optional<Path> dexDirPath;
  private final Optional<Path> resourcesDirPath;
  private final Optional<Path> assetsDirPath;
  private final Optional<Path> nativeDirPath;

  /**
   * Stores the references without checks. It relies on build() to guarantee that outputPath and
   * every Optional are non-null, because toString, equals and hashCode call methods on each field
   * without guarding against null.
   */
  private AutoValue_BuildModuleCommand(
      Path outputPath,
      Optional<Path> manifestPath,
      Optional<Path> manifestDirPath,
      Optional<Path> dexPath,
      Optional<Path> dexDirPath,
      Optional<Path> resourcesDirPath,
      Optional<Path> assetsDirPath,
      Optional<Path> nativeDirPath) {
    this.outputPath = outputPath;
    this.manifestPath = manifestPath;
    this.manifestDirPath = manifestDirPath;
    this.dexPath = dexPath;
    this.dexDirPath = dexDirPath;
    this.resourcesDirPath = resourcesDirPath;
    this.assetsDirPath = assetsDirPath;
    this.nativeDirPath = nativeDirPath;
  }

  @Override
  public Path getOutputPath() {
    return outputPath;
  }

  @Override
  public Optional<Path> getManifestPath() {
    return manifestPath;
  }

  @Override
  public Optional<Path> getManifestDirPath() {
    return manifestDirPath;
  }

  @Override
  public Optional<Path> getDexPath() {
    return dexPath;
  }

  @Override
  public Optional<Path> getDexDirPath() {
    return dexDirPath;
  }

  @Override
  public Optional<Path> getResourcesDirPath() {
    return resourcesDirPath;
  }

  @Override
  public Optional<Path> getAssetsDirPath() {
    return assetsDirPath;
  }

  @Override
  public Optional<Path> getNativeDirPath() {
    return nativeDirPath;
  }

  @Override
  public String toString() {
    return "BuildModuleCommand{"
        + "outputPath=" + outputPath + ", "
        + "manifestPath=" + manifestPath + ", "
        + "manifestDirPath=" + manifestDirPath + ", "
        + "dexPath=" + dexPath + ", "
        + "dexDirPath=" + dexDirPath + ", "
        + "resourcesDirPath=" + resourcesDirPath + ", "
        + "assetsDirPath=" + assetsDirPath + ", "
        + "nativeDirPath=" + nativeDirPath
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The test is against the abstract type rather than this class, so any BuildModuleCommand
    // whose getters return equal values counts as equal. A null argument fails instanceof and
    // falls through to false.
    if (o instanceof BuildModuleCommand) {
      BuildModuleCommand that = (BuildModuleCommand) o;
      // Optional equality compares the wrapped paths, and two empty Optionals are equal. A command
      // with no dex path therefore matches another that has none.
      return this.outputPath.equals(that.getOutputPath())
          && this.manifestPath.equals(that.getManifestPath())
          && this.manifestDirPath.equals(that.getManifestDirPath())
          && this.dexPath.equals(that.getDexPath())
          && this.dexDirPath.equals(that.getDexDirPath())
          && this.resourcesDirPath.equals(that.getResourcesDirPath())
          && this.assetsDirPath.equals(that.getAssetsDirPath())
          && this.nativeDirPath.equals(that.getNativeDirPath());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each field, the running value is multiplied by 1000003 and then XORed with that field's
    // hash, and int overflow wraps silently. After the first field, h is 1000003 ^
    // outputPath.hashCode(). The same eight fields as in equals must take part, or equal commands
    // could hash differently.
    int h = 1;
    h *= 1000003;
    h ^= outputPath.hashCode();
    h *= 1000003;
    h ^= manifestPath.hashCode();
    h *= 1000003;
    h ^= manifestDirPath.hashCode();
    h *= 1000003;
    h ^= dexPath.hashCode();
    h *= 1000003;
    h ^= dexDirPath.hashCode();
    h *= 1000003;
    h ^= resourcesDirPath.hashCode();
    h *= 1000003;
    h ^= assetsDirPath.hashCode();
    h *= 1000003;
    h ^= nativeDirPath.hashCode();
    return h;
  }

  static final class Builder extends BuildModuleCommand.Builder {
    private Path outputPath;
    /**
     * Optional fields default to empty, so any that are never set build as absent rather than
     * null.
     */
    private Optional<Path> manifestPath = Optional.empty();
    private Optional<Path> manifestDirPath = Optional.empty();
    private Optional<Path> dexPath = Optional.empty();
    private Optional<Path> dexDirPath = Optional.empty();
    private Optional<Path> resourcesDirPath = Optional.empty();
    private Optional<Path> assetsDirPath = Optional.empty();
    private Optional<Path> nativeDirPath = Optional.empty();
    Builder() {
    }
    @Override
    public BuildModuleCommand.Builder setOutputPath(Path outputPath) {
      // Null is rejected at once instead of at build time. No setter takes an Optional, so a field
      // that has been set cannot be returned to empty on the same builder; a later call only
      // replaces the value.
      if (outputPath == null) {
        throw new NullPointerException("Null outputPath");
      }
      this.outputPath = outputPath;
      return this;
    }
    @Override
    public BuildModuleCommand.Builder setManifestPath(Path manifestPath) {
      if (manifestPath == null) {
        throw new NullPointerException("Null manifestPath");
      }
      // The path is wrapped here, so callers pass a plain Path and the getter hands back
      // Optional.of of that same path.
      this.manifestPath = Optional.of(manifestPath);
      return this;
    }
    @Override
    public BuildModuleCommand.Builder setManifestDirPath(Path manifestDirPath) {
      if (manifestDirPath == null) {
        throw new NullPointerException("Null manifestDirPath");
      }
      this.manifestDirPath = Optional.of(manifestDirPath);
      return this;
    }
    @Override
    public BuildModuleCommand.Builder setDexPath(Path dexPath) {
      if (dexPath == null) {
        throw new NullPointerException("Null dexPath");
      }
      this.dexPath = Optional.of(dexPath);
      return this;
    }
    @Override
    public BuildModuleCommand.Builder setDexDirPath(Path dexDirPath) {
      if (dexDirPath == null) {
        throw new NullPointerException("Null dexDirPath");
      }
      this.dexDirPath = Optional.of(dexDirPath);
      return this;
    }
    @Override
    public BuildModuleCommand.Builder setResourcesDirPath(Path resourcesDirPath) {
      if (resourcesDirPath == null) {
        throw new NullPointerException("Null resourcesDirPath");
      }
      this.resourcesDirPath = Optional.of(resourcesDirPath);
      return this;
    }
    @Override
    public BuildModuleCommand.Builder setAssetsDirPath(Path assetsDirPath) {
      if (assetsDirPath == null) {
        throw new NullPointerException("Null assetsDirPath");
      }
      this.assetsDirPath = Optional.of(assetsDirPath);
      return this;
    }
    @Override
    public BuildModuleCommand.Builder setNativeDirPath(Path nativeDirPath) {
      if (nativeDirPath == null) {
        throw new NullPointerException("Null nativeDirPath");
      }
      this.nativeDirPath = Optional.of(nativeDirPath);
      return this;
    }
    @Override
    public BuildModuleCommand build() {
      // Names of unset required properties are gathered into one message. Only outputPath is
      // required here, so the message is "Missing required properties: outputPath".
      String missing = "";
      if (outputPath == null) {
        missing += " outputPath";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder keeps its fields after build(), so it can produce further commands. Path and
      // Optional are immutable, so later setter calls do not change an instance that was already
      // built.
      return new AutoValue_BuildModuleCommand(
          outputPath,
          manifestPath,
          manifestDirPath,
          dexPath,
          dexDirPath,
          resourcesDirPath,
          assetsDirPath,
          nativeDirPath);
    }
  }

}
