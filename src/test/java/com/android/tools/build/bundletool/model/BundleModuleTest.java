/*
 * Checks that BundleModule.Builder.addEntry recognizes the manifest and the resource, asset and
 * native config protos by their path inside the module. The test writes a zip of empty "base/"
 * entries, wraps each one in a ModuleEntry while the zip is still open, and adds it to the
 * builder. The assertions show paths keyed without the "base/" prefix. A resources.pb under dex/
 * must not be taken as the resource table, yet it still counts as an ordinary entry.
 */
package com.android.tools.build.bundletool.model;

import static org.junit.Assert.assertEquals;

import com.android.tools.build.bundletool.TestZips;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.JUnit4;

@RunWith(JUnit4.class)
public class BundleModuleTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Reduces an optional entry to its path; an empty optional stays empty, so an unrecognized
   * special entry fails against Optional.of.
   */
  private static Optional<Path> path(Optional<ModuleEntry> entry) {
    return entry.map(ModuleEntry::getPath);
  }

  @Test
  public void addEntry_setsSpecialEntriesByPathInModule() throws Exception {
    Path zip = tmp.getRoot().toPath().resolve("bundle.zip");
    TestZips.write(
        zip,
        ImmutableMap.of(
            "base/manifest/AndroidManifest.xml", "",
            "base/resources.pb", "",
            "base/assets.pb", "",
            "base/native.pb", "",
            "base/dex/resources.pb", ""));
    BundleModule.Builder builder = BundleModule.builder().setName(BundleModuleName.create("base"));
    try (ZipFile zipFile = new ZipFile(zip.toFile())) {
      for (ZipEntry entry : Collections.list(zipFile.entries())) {
        builder.addEntry(ModuleEntry.create(entry, zipFile, 1));
      }
    }

    BundleModule module = builder.build();

    assertEquals(
        Optional.of(Paths.get("manifest/AndroidManifest.xml")), path(module.getManifestEntry()));
    // Only the top-level resources.pb qualifies, even though dex/resources.pb shares its file
    // name.
    assertEquals(Optional.of(Paths.get("resources.pb")), path(module.getResourcesProtoEntry()));
    assertEquals(Optional.of(Paths.get("assets.pb")), path(module.getAssetsConfigEntry()));
    assertEquals(Optional.of(Paths.get("native.pb")), path(module.getNativeConfigEntry()));
    // Special entries are kept in the general entry map as well, so all five paths appear here.
    assertEquals(
        ImmutableSet.of(
            Paths.get("manifest/AndroidManifest.xml"),
            Paths.get("resources.pb"),
            Paths.get("assets.pb"),
            Paths.get("native.pb"),
            Paths.get("dex/resources.pb")),
        module.getEntries().keySet());
  }
}
