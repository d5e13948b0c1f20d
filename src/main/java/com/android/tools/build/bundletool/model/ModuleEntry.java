package com.android.tools.build.bundletool.model;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** One file of a module, read from a zip. */
public abstract class ModuleEntry {

  public abstract ZipEntry getZipEntry();

  public abstract ZipFile getZipFile();

  /** How many leading names of the zip entry's name are not part of the path in the module. */
  abstract int getPathNamesToSkip();

  public static ModuleEntry create(ZipEntry zipEntry, ZipFile zipFile, int pathNamesToSkip) {
    return new AutoValue_ModuleEntry(zipEntry, zipFile, pathNamesToSkip);
  }

  /** The entry's path in its module. */
  public Path getPath() {
    Path zipPath = Paths.get(getZipEntry().getName());
    return zipPath.subpath(getPathNamesToSkip(), zipPath.getNameCount());
  }

  public InputStream getContent() throws IOException {
    return getZipFile().getInputStream(getZipEntry());
  }
}
