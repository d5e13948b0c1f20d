/*
 * Tests the split-module command end to end by writing a bundle zip into a temporary folder before
 * each test, running Main.run with command-line flags, and reading back the zips it writes into
 * the output directory. The fixture bundle has a base module with code, two native-library ABIs, a
 * default and a 240-density icon, and a resource table, plus a feature module with only a
 * manifest. The tests cover three cases: splitting along dimensions, passing no dimensions, and
 * naming a module that the bundle lacks.
 */
package com.android.tools.build.bundletool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.tools.build.bundletool.proto.ResourceTable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.protobuf.TextFormat;
import java.nio.file.Path;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.JUnit4;

@RunWith(JUnit4.class)
public class SplitModuleCommandTest {

  /**
   * A string resource whose only value has no configuration, so the tests expect it to stay in the
   * master table and be absent from the density split.
   */
  private static final String STRING_TYPE =
      " type { id: 2 name: 'string' entry { id: 0 name: 'title'"
          + " config_value { file: 'res/values/title' } } }";

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private Path bundle;
  private Path out;

  @Before
  public void writeBundle() throws Exception {
    bundle = tmp.getRoot().toPath().resolve("bundle.zip");
    out = tmp.getRoot().toPath().resolve("out");
    // TestZips.write keeps the map's insertion order, so the bare "base/" directory entry comes
    // first; the tests expect no output split to contain it.
    TestZips.write(
        bundle,
        ImmutableMap.<String, String>builder()
            .put("base/", "")
            .put("base/manifest/AndroidManifest.xml", "manifest")
            .put("base/dex/classes.dex", "dex")
            .put("base/lib/x86/libx.so", "x86")
            .put("base/lib/arm64-v8a/libx.so", "arm")
            .put("base/res/drawable/icon.png", "icon")
            .put("base/res/drawable-hdpi/icon.png", "hdpi icon")
            .put(
                "base/resources.pb",
                TestZips.table(
                    TestZips.iconTable(
                        "config_value { file: 'res/drawable/icon.png' }"
                            + " config_value { density: 240 file: 'res/drawable-hdpi/icon.png' }",
                        STRING_TYPE)))
            .put("feature/manifest/AndroidManifest.xml", "feature manifest")
            .buildOrThrow());
  }

  /**
   * Parses text-format tables so that assertions compare protos by equality rather than by
   * serialized bytes.
   */
  private static ResourceTable parse(String text) throws Exception {
    return TextFormat.parse(text, ResourceTable.class);
  }

  @Test
  public void splitsAlongAbiAndDensity() throws Exception {
    Main.run(
        "split-module",
        "--bundle=" + bundle,
        "--output-dir=" + out,
        "--modules=base,feature",
        "--dimensions=abi,Screen_Density");

    // One master per requested module and one split per ABI or density that the base module
    // actually has; the feature module has neither, so it yields only a master.
    assertEquals(
        ImmutableSet.of(
            "base-master.zip",
            "base-x86.zip",
            "base-arm64-v8a.zip",
            "base-240dpi.zip",
            "feature-master.zip"),
        ImmutableSet.copyOf(out.toFile().list()));
    ImmutableMap<String, String> master = TestZips.read(out.resolve("base-master.zip"));
    assertEquals(
        ImmutableSet.of(
            "manifest/AndroidManifest.xml", "dex/classes.dex", "res/drawable/icon.png",
            "resources.pb"),
        master.keySet());
    // The master table keeps the unqualified icon value and the whole string type, but drops the
    // density-240 value that moved to its split.
    assertEquals(
        parse(TestZips.iconTable("config_value { file: 'res/drawable/icon.png' }", STRING_TYPE)),
        TestZips.parseTable(master.get("resources.pb")));
    // An ABI split holds only that ABI's library and no resources.pb, because no resource in the
    // table varies by ABI.
    assertEquals(
        ImmutableMap.of("lib/x86/libx.so", "x86"), TestZips.read(out.resolve("base-x86.zip")));
    ImmutableMap<String, String> hdpi = TestZips.read(out.resolve("base-240dpi.zip"));
    assertEquals(ImmutableSet.of("res/drawable-hdpi/icon.png", "resources.pb"), hdpi.keySet());
    // The density split's table holds only the density-240 icon value; passing an empty string for
    // other types means the string type is expected to be absent.
    assertEquals(
        parse(
            TestZips.iconTable(
                "config_value { density: 240 file: 'res/drawable-hdpi/icon.png' }", "")),
        TestZips.parseTable(hdpi.get("resources.pb")));
    assertEquals(
        ImmutableMap.of("manifest/AndroidManifest.xml", "feature manifest"),
        TestZips.read(out.resolve("feature-master.zip")));
  }

  @Test
  public void noDimensions_keepsWholeModuleInMaster() throws Exception {
    Main.run(
        "split-module",
        "--bundle=" + bundle,
        "--output-dir=" + out,
        "--modules=base",
        "--dimensions=");

    // An empty dimensions flag still yields a master, but no config splits.
    assertEquals(ImmutableSet.of("base-master.zip"), ImmutableSet.copyOf(out.toFile().list()));
    // The expected master is rebuilt from the bundle by stripping the "base/" prefix and skipping
    // the directory entry itself; feature entries are left out.
    ImmutableMap.Builder<String, String> base = ImmutableMap.builder();
    TestZips.read(bundle).forEach(
        (name, content) -> {
          if (name.startsWith("base/") && !name.equals("base/")) {
            base.put(name.substring("base/".length()), content);
          }
        });
    // Comparing whole maps also requires resources.pb to come through byte-for-byte, with both
    // icon values kept.
    assertEquals(base.buildOrThrow(), TestZips.read(out.resolve("base-master.zip")));
  }

  @Test
  public void missingModule_failsNamingIt() {
    IllegalArgumentException e =
        assertThrows(
            IllegalArgumentException.class,
            () ->
                Main.run(
                    "split-module",
                    "--bundle=" + bundle,
                    "--output-dir=" + out,
                    "--modules=base,nope",
                    "--dimensions=abi"));
    // The message is passed as the assertion text, so a failure shows what the command actually
    // reported.
    assertTrue(e.getMessage(), e.getMessage().contains("'nope'"));
  }
}
