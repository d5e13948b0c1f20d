/*
 * Packs a module's loose parts into one zip. A single manifest file and a single dex file go to
 * fixed entry names, then each given folder's regular files are copied under the prefix that
 * folder maps to. execute writes the two single files first and then the folders; addDirectory
 * collects and sorts each folder's files and passes them to addFile, which starts an entry and
 * streams the file into it. Only the output path is required.
 */
package com.android.tools.build.bundletool;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Builds a module zip from a module's parts. */
public abstract class BuildModuleCommand {

  public abstract Path getOutputPath();

  public abstract Optional<Path> getManifestPath();

  public abstract Optional<Path> getManifestDirPath();

  public abstract Optional<Path> getDexPath();

  public abstract Optional<Path> getDexDirPath();

  public abstract Optional<Path> getResourcesDirPath();

  public abstract Optional<Path> getAssetsDirPath();

  public abstract Optional<Path> getNativeDirPath();

  public static Builder builder() {
    return new AutoValue_BuildModuleCommand.Builder();
  }

  /** Builder for {@link BuildModuleCommand}. */
  public abstract static class Builder {

    public abstract Builder setOutputPath(Path outputPath);

    public abstract Builder setManifestPath(Path manifestPath);

    public abstract Builder setManifestDirPath(Path manifestDirPath);

    public abstract Builder setDexPath(Path dexPath);

    public abstract Builder setDexDirPath(Path dexDirPath);

    public abstract Builder setResourcesDirPath(Path resourcesDirPath);

    public abstract Builder setAssetsDirPath(Path assetsDirPath);

    public abstract Builder setNativeDirPath(Path nativeDirPath);

    public abstract BuildModuleCommand build();
  }

  /**
   * Entry names must be unique. A --manifest file plus a manifest folder holding
   * AndroidManifest.xml both map to manifest/AndroidManifest.xml, and ZipOutputStream throws
   * ZipException on the second one.
   */
  public void execute() throws IOException {
    // Each folder's files go under the prefix it maps to.
    ImmutableMap<String, Optional<Path>> directories =
        ImmutableMap.of(
            "manifest/", getManifestDirPath(),
            "dex/", getDexDirPath(),
            "", getResourcesDirPath(),
            "assets/", getAssetsDirPath(),
            "lib/", getNativeDirPath());
    // Creates or truncates the output file. Closing the stream ends the last entry and finishes
    // the zip.
    try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(getOutputPath()))) {
      if (getManifestPath().isPresent()) {
        addFile(out, getManifestPath().get(), "manifest/AndroidManifest.xml");
      }
      if (getDexPath().isPresent()) {
        addFile(out, getDexPath().get(), "dex/classes.dex");
      }
      // ImmutableMap.of keeps insertion order, so folders are written manifest, dex, resources,
      // assets, lib. The resources folder maps to the empty prefix, so its files land at the zip
      // root.
      for (Map.Entry<String, Optional<Path>> directory : directories.entrySet()) {
        if (directory.getValue().isPresent()) {
          addDirectory(out, directory.getValue().get(), directory.getKey());
        }
      }
    }
  }

  private static void addDirectory(ZipOutputStream out, Path directory, String prefix)
      throws IOException {
    ImmutableList<Path> files;
    // The walk stream is closed before any copying starts. The walk also yields the folder itself,
    // which the regular-file filter drops.
    try (Stream<Path> walk = Files.walk(directory)) {
      files = walk.filter(Files::isRegularFile).sorted().collect(ImmutableList.toImmutableList());
    }
    for (Path file : files) {
      // A Path iterates over its name elements, so joining them with '/' gives zip names on any
      // platform. For example, native/x86/libx.so under prefix lib/ becomes lib/x86/libx.so.
      addFile(out, file, prefix + Joiner.on('/').join(directory.relativize(file)));
    }
  }

  /**
   * No closeEntry is needed here: the next putNextEntry or the stream's close ends this entry, and
   * Files.copy leaves the zip stream open.
   */
  private static void addFile(ZipOutputStream out, Path file, String name) throws IOException {
    out.putNextEntry(new ZipEntry(name));
    Files.copy(file, out);
  }
}
