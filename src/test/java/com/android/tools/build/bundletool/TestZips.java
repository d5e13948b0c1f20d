/*
 * Test zip helper that stores each entry's bytes as a String decoded with ISO-8859-1, which maps
 * every byte value to exactly one char, so binary protobuf data survives a write and read. The
 * table builds a serialized resource table from text format, and parseTable turns those same
 * strings back into a ResourceTable for comparison. The iconTable helper produces that text for a
 * fixed package and drawable entry, with the icon's values and any extra types spliced in.
 */
package com.android.tools.build.bundletool;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import com.android.tools.build.bundletool.proto.ResourceTable;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.TextFormat;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Writes and reads test zips whose contents are strings of bytes. */
public final class TestZips {

  private TestZips() {}

  public static void write(Path zip, Map<String, String> entries) throws IOException {
    try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
      for (Map.Entry<String, String> entry : entries.entrySet()) {
        // Each putNextEntry closes the previous entry, so no explicit closeEntry is needed.
        out.putNextEntry(new ZipEntry(entry.getKey()));
        out.write(entry.getValue().getBytes(ISO_8859_1));
      }
    }
  }

  public static ImmutableMap<String, String> read(Path zip) throws IOException {
    ImmutableMap.Builder<String, String> entries = ImmutableMap.builder();
    try (ZipFile zipFile = new ZipFile(zip.toFile())) {
      for (ZipEntry entry : Collections.list(zipFile.entries())) {
        entries.put(
            entry.getName(), new String(zipFile.getInputStream(entry).readAllBytes(), ISO_8859_1));
      }
    }
    // buildOrThrow fails if the zip holds two entries with the same name.
    return entries.buildOrThrow();
  }

  /** A table of package {@code app} whose drawable {@code icon} has the values given. */
  public static String iconTable(String iconValues, String otherTypes) {
    // Fixed ids: package 127, drawable type 1, icon entry 5; otherTypes is placed after the
    // drawable type but inside the package block.
    return "package { id: 127 name: 'app' type { id: 1 name: 'drawable' entry { id: 5"
        + " name: 'icon' " + iconValues + " } }" + otherTypes + " }";
  }

  /** Encodes a resource table given in text format. */
  public static String table(String text) throws IOException {
    return TextFormat.parse(text, ResourceTable.class).toByteString().toString(ISO_8859_1);
  }

  /**
   * Inverse of table: the string is re-encoded to the same bytes before parsing.
   */
  public static ResourceTable parseTable(String bytes) throws IOException {
    return ResourceTable.parseFrom(bytes.getBytes(ISO_8859_1));
  }
}
