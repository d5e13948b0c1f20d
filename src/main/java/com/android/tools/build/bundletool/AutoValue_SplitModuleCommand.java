/*
 * Holds the settings of a split-module command as an immutable value: the bundle path, an output
 * directory, the list of module names and the list of splitting dimensions, all four required.
 * Instances come only from the nested Builder. Its setters reject null, and its build() reports
 * every property still unset in one IllegalStateException before calling the private constructor.
 * equals and hashCode both use all four fields, and list comparison follows element order.
 */
package com.android.tools.build.bundletool;

import com.android.tools.build.bundletool.model.BundleModuleName;
import com.android.tools.build.bundletool.splitters.ModuleSplitter;
import com.google.common.collect.ImmutableList;

import java.nio.file.Path;

final class AutoValue_SplitModuleCommand extends SplitModuleCommand {

  private final Path bundlePath;
  private final Path outputDirectory;
  private final ImmutableList<BundleModuleName> moduleNames;
  private final ImmutableList<ModuleSplitter.SplittingDimension> splittingDimensions;

  /**
   * Takes the values without checks, because build() has already confirmed that none is null.
   * equals and hashCode depend on that, since they dereference every field.
   */
  private AutoValue_SplitModuleCommand(
      Path bundlePath,
      Path outputDirectory,
      ImmutableList<BundleModuleName> moduleNames,
      ImmutableList<ModuleSplitter.SplittingDimension> splittingDimensions) {
    this.bundlePath = bundlePath;
    this.outputDirectory = outputDirectory;
    this.moduleNames = moduleNames;
    this.splittingDimensions = splittingDimensions;
  }

  @Override
  public Path getBundlePath() {
    return bundlePath;
  }

  @Override
  public Path getOutputDirectory() {
    return outputDirectory;
  }

  @Override
  public ImmutableList<BundleModuleName> getModuleNames() {
    return moduleNames;
  }

  @Override
  public ImmutableList<ModuleSplitter.SplittingDimension> getSplittingDimensions() {
    return splittingDimensions;
  }

  @Override
  public String toString() {
    return "SplitModuleCommand{"
        + "bundlePath=" + bundlePath + ", "
        + "outputDirectory=" + outputDirectory + ", "
        + "moduleNames=" + moduleNames + ", "
        + "splittingDimensions=" + splittingDimensions
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The check accepts any SplitModuleCommand, not only this class, and reads the other side
    // through its getters. Null fails the instanceof and returns false.
    if (o instanceof SplitModuleCommand) {
      SplitModuleCommand that = (SplitModuleCommand) o;
      // Module names and dimensions are compared as ordered lists. Two commands listing the same
      // modules in a different order are therefore unequal and usually hash differently.
      return this.bundlePath.equals(that.getBundlePath())
          && this.outputDirectory.equals(that.getOutputDirectory())
          && this.moduleNames.equals(that.getModuleNames())
          && this.splittingDimensions.equals(that.getSplittingDimensions());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting from 1, each field multiplies the running value by 1000003 and XORs in its own
    // hash, and the int silently wraps on overflow. After the first field, h equals 1000003 ^
    // bundlePath.hashCode().
    int h = 1;
    h *= 1000003;
    h ^= bundlePath.hashCode();
    h *= 1000003;
    h ^= outputDirectory.hashCode();
    h *= 1000003;
    h ^= moduleNames.hashCode();
    h *= 1000003;
    h ^= splittingDimensions.hashCode();
    return h;
  }

  static final class Builder extends SplitModuleCommand.Builder {
    private Path bundlePath;
    private Path outputDirectory;
    /**
     * Lists stay null until set, which is how build() tells "never set" apart from an empty list.
     * An empty list is accepted.
     */
    private ImmutableList<BundleModuleName> moduleNames;
    private ImmutableList<ModuleSplitter.SplittingDimension> splittingDimensions;
    Builder() {
    }
    @Override
    public SplitModuleCommand.Builder setBundlePath(Path bundlePath) {
      if (bundlePath == null) {
        throw new NullPointerException("Null bundlePath");
      }
      this.bundlePath = bundlePath;
      return this;
    }
    @Override
    public SplitModuleCommand.Builder setOutputDirectory(Path outputDirectory) {
      if (outputDirectory == null) {
        throw new NullPointerException("Null outputDirectory");
      }
      this.outputDirectory = outputDirectory;
      return this;
    }
    /**
     * The list is kept by reference, and being an ImmutableList, it cannot change afterwards. A
     * second call replaces the first value instead of adding to it.
     */
    @Override
    public SplitModuleCommand.Builder setModuleNames(ImmutableList<BundleModuleName> moduleNames) {
      if (moduleNames == null) {
        throw new NullPointerException("Null moduleNames");
      }
      this.moduleNames = moduleNames;
      return this;
    }
    @Override
    public SplitModuleCommand.Builder setSplittingDimensions(ImmutableList<ModuleSplitter.SplittingDimension> splittingDimensions) {
      if (splittingDimensions == null) {
        throw new NullPointerException("Null splittingDimensions");
      }
      this.splittingDimensions = splittingDimensions;
      return this;
    }
    @Override
    public SplitModuleCommand build() {
      // Each unset property is appended with a leading space, in field order. With only the bundle
      // path set, the message reads "Missing required properties: outputDirectory moduleNames
      // splittingDimensions".
      String missing = "";
      if (bundlePath == null) {
        missing += " bundlePath";
      }
      if (outputDirectory == null) {
        missing += " outputDirectory";
      }
      if (moduleNames == null) {
        missing += " moduleNames";
      }
      if (splittingDimensions == null) {
        missing += " splittingDimensions";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder is not reset, so it can build again, and each build yields a distinct instance
      // that equals the others.
      return new AutoValue_SplitModuleCommand(
          bundlePath,
          outputDirectory,
          moduleNames,
          splittingDimensions);
    }
  }

}
