/*
 * Tests link through Main.run on split zips written to a temporary folder. The first test links a
 * master and an hdpi split. It checks that the plain entries are copied as they are and that both
 * tables merge into one. The second test shows that one entry name reaching the output twice
 * fails.
 */
package com.android.tools.build.bundletool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.android.tools.build.bundletool.proto.ResourceTable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.protobuf.TextFormat;
import java.nio.file.Path;
import java.util.zip.ZipException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.JUnit4;

@RunWith(JUnit4.class)
public class LinkCommandTest {

  /**
   * Sets no density, so the value reads as density 0.
   */
  private static final String ICON_0 = "config_value { file: 'res/drawable/icon.png' }";
  private static final String ICON_240 =
      "config_value { density: 240 file: 'res/drawable-hdpi/icon.png' }";
  /**
   * Present only in the master table, so the merge must carry it through untouched.
   */
  private static final String STRING_TYPE =
      " type { id: 2 name: 'string' entry { id: 3 name: 'title' config_value { file: 't' } } }";

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private Path split(String name, ImmutableMap<String, String> entries) throws Exception {
    Path split = tmp.getRoot().toPath().resolve(name);
    TestZips.write(split, entries);
    return split;
  }

  @Test
  public void linksSplitsAndMergesTables() throws Exception {
    Path master =
        split(
            "master.zip",
            ImmutableMap.of(
                "manifest/AndroidManifest.xml", "manifest",
                "resources.pb", TestZips.table(TestZips.iconTable(ICON_0, STRING_TYPE))));
    // Its table holds only the 240 dpi value of the same icon entry as in master.
    Path hdpi =
        split(
            "hdpi.zip",
            ImmutableMap.of(
                "res/drawable-hdpi/icon.png", "hdpi icon",
                "resources.pb", TestZips.table(TestZips.iconTable(ICON_240, ""))));
    Path output = tmp.getRoot().toPath().resolve("app.zip");

    Main.run("link", "--output=" + output, "--splits=" + master + "," + hdpi);

    ImmutableMap<String, String> linked = TestZips.read(output);
    // resources.pb is left out here because its bytes are a rebuilt table, compared below as
    // parsed protos.
    assertEquals(
        ImmutableMap.of(
            "manifest/AndroidManifest.xml", "manifest",
            "res/drawable-hdpi/icon.png", "hdpi icon"),
        ImmutableMap.copyOf(Maps.filterKeys(linked, name -> !name.equals("resources.pb"))));
    // Both icon values end up in one entry, master's first, because master is listed first in
    // --splits.
    assertEquals(
        TextFormat.parse(
            TestZips.iconTable(ICON_0 + ICON_240, STRING_TYPE), ResourceTable.class),
        TestZips.parseTable(linked.get("resources.pb")));
  }

  /**
   * Linking a split with itself repeats dex/classes.dex, and ZipOutputStream rejects the duplicate
   * entry name with ZipException.
   */
  @Test
  public void pathInTwoSplits_fails() throws Exception {
    Path master = split("master.zip", ImmutableMap.of("dex/classes.dex", "dex"));
    Path output = tmp.getRoot().toPath().resolve("app.zip");

    assertThrows(
        ZipException.class,
        () -> Main.run("link", "--output=" + output, "--splits=" + master + "," + master));
  }
}
