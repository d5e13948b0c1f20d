/*
 * Tests build-module through Main.run, using real files in a temporary folder. Each test writes
 * parts to disk, runs the command, and compares the output zip's entry names and contents against
 * the expected map. Map equality ignores order, so entry order in the zip is not checked.
 */
package com.android.tools.build.bundletool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.common.collect.ImmutableMap;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.JUnit4;

@RunWith(JUnit4.class)
public class BuildModuleCommandTest {

  /**
   * A fresh folder for each test, removed afterwards.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Creates parent folders as needed and returns the written file's path, so a caller can pass it
   * straight to a flag.
   */
  private Path file(String path, String content) throws IOException {
    Path file = tmp.getRoot().toPath().resolve(path);
    Files.createDirectories(file.getParent());
    return Files.writeString(file, content);
  }

  /**
   * Covers each folder flag's prefix. Nested folders keep their relative path, the resources
   * folder lands at the root, and two dex files both appear under dex/.
   */
  @Test
  public void buildsModuleFromParts() throws Exception {
    Path manifest = file("AndroidManifest.xml", "<manifest/>");
    file("dex/classes.dex", "dex1");
    file("dex/classes2.dex", "dex2");
    file("resources/res/drawable/a.png", "png");
    file("resources/resources.pb", "table");
    file("assets/sub/deep/a.txt", "asset");
    file("native/x86/libx.so", "x86");
    // The output zip sits in the same temporary root but outside every input folder, so no walk
    // picks it up.
    Path output = tmp.getRoot().toPath().resolve("module.zip");

    Main.run(
        "build-module",
        "--output=" + output,
        "--manifest=" + manifest,
        "--dex-dir=" + tmp.getRoot() + "/dex",
        "--resources-dir=" + tmp.getRoot() + "/resources",
        "--assets-dir=" + tmp.getRoot() + "/assets",
        "--native-dir=" + tmp.getRoot() + "/native");

    assertEquals(
        ImmutableMap.builder()
            .put("manifest/AndroidManifest.xml", "<manifest/>")
            .put("dex/classes.dex", "dex1")
            .put("dex/classes2.dex", "dex2")
            .put("res/drawable/a.png", "png")
            .put("resources.pb", "table")
            .put("assets/sub/deep/a.txt", "asset")
            .put("lib/x86/libx.so", "x86")
            .buildOrThrow(),
        TestZips.read(output));
  }

  /**
   * A manifest folder gives the same entry name as --manifest, and a single --dex file is renamed
   * to dex/classes.dex.
   */
  @Test
  public void takesManifestDirAndDexFile() throws Exception {
    file("manifest/AndroidManifest.xml", "<manifest/>");
    Path dex = file("classes.dex", "dex");
    Path output = tmp.getRoot().toPath().resolve("module.zip");

    Main.run(
        "build-module",
        "--output=" + output,
        "--manifest-dir=" + tmp.getRoot() + "/manifest",
        "--dex=" + dex);

    assertEquals(
        ImmutableMap.of("manifest/AndroidManifest.xml", "<manifest/>", "dex/classes.dex", "dex"),
        TestZips.read(output));
  }

  /**
   * The missing output is caught by the builder's build() before any file is opened. run() lets
   * the exception through, where main would exit.
   */
  @Test
  public void missingOutput_fails() {
    IllegalStateException e =
        assertThrows(IllegalStateException.class, () -> Main.run("build-module", "--dex=a.dex"));
    assertEquals("Missing required properties: outputPath", e.getMessage());
  }
}
