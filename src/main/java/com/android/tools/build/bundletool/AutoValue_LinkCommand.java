/*
 * Holds the settings of a link command as an immutable value: an output path and an ordered list
 * of split paths, both required. The nested Builder rejects null in each setter, and build()
 * throws an IllegalStateException that names every property left unset. equals and hashCode cover
 * both fields.
 */
package com.android.tools.build.bundletool;

import com.google.common.collect.ImmutableList;

import java.nio.file.Path;

final class AutoValue_LinkCommand extends LinkCommand {

  private final Path outputPath;
  private final ImmutableList<Path> splitPaths;

  private AutoValue_LinkCommand(
      Path outputPath,
      ImmutableList<Path> splitPaths) {
    this.outputPath = outputPath;
    this.splitPaths = splitPaths;
  }

  @Override
  public Path getOutputPath() {
    return outputPath;
  }

  @Override
  public ImmutableList<Path> getSplitPaths() {
    return splitPaths;
  }

  @Override
  public String toString() {
    return "LinkCommand{"
        + "outputPath=" + outputPath + ", "
        + "splitPaths=" + splitPaths
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LinkCommand) {
      LinkCommand that = (LinkCommand) o;
      // List equality is order-sensitive, so the same splits given in a different order make the
      // commands unequal.
      return this.outputPath.equals(that.getOutputPath())
          && this.splitPaths.equals(that.getSplitPaths());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same mixing as in the other commands: multiply by 1000003, then XOR in each field's hash, in
    // the order that equals uses.
    int h = 1;
    h *= 1000003;
    h ^= outputPath.hashCode();
    h *= 1000003;
    h ^= splitPaths.hashCode();
    return h;
  }

  static final class Builder extends LinkCommand.Builder {
    private Path outputPath;
    private ImmutableList<Path> splitPaths;
    Builder() {
    }
    @Override
    public LinkCommand.Builder setOutputPath(Path outputPath) {
      if (outputPath == null) {
        throw new NullPointerException("Null outputPath");
      }
      this.outputPath = outputPath;
      return this;
    }
    @Override
    public LinkCommand.Builder setSplitPaths(ImmutableList<Path> splitPaths) {
      if (splitPaths == null) {
        throw new NullPointerException("Null splitPaths");
      }
      // The list is stored as given. Because it is an ImmutableList, the caller cannot change it
      // after the command is built.
      this.splitPaths = splitPaths;
      return this;
    }
    @Override
    public LinkCommand build() {
      String missing = "";
      if (outputPath == null) {
        missing += " outputPath";
      }
      // An empty list is accepted; only a list that was never set counts as missing. With neither
      // property set, the message is "Missing required properties: outputPath splitPaths".
      if (splitPaths == null) {
        missing += " splitPaths";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_LinkCommand(
          outputPath,
          splitPaths);
    }
  }

}
