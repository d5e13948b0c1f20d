/*
 * Joins several split zips into one output zip. Every entry except resources.pb is copied through
 * unchanged under its own name. Each split's resources.pb is parsed, flattened into config values
 * keyed by package, type and entry, and accumulated across splits in the order the splits are
 * given. After all splits are copied, one merged table is written as the single resources.pb.
 */
package com.android.tools.build.bundletool;

import com.android.tools.build.bundletool.model.PackageTypeEntry;
import com.android.tools.build.bundletool.model.ResourceTables;
import com.android.tools.build.bundletool.proto.ConfigValue;
import com.android.tools.build.bundletool.proto.ResourceTable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Links split files into one file, merging their resource tables. */
public abstract class LinkCommand {

  public abstract Path getOutputPath();

  public abstract ImmutableList<Path> getSplitPaths();

  public static Builder builder() {
    return new AutoValue_LinkCommand.Builder();
  }

  /** Builder for {@link LinkCommand}. */
  public abstract static class Builder {

    public abstract Builder setOutputPath(Path outputPath);

    public abstract Builder setSplitPaths(ImmutableList<Path> splitPaths);

    public abstract LinkCommand build();
  }

  public void execute() throws IOException {
    // Values for the same entry from different splits collect under one key, in split order. For
    // example, a master icon value with no density followed by a 240 dpi value becomes one entry
    // holding both.
    ImmutableListMultimap.Builder<PackageTypeEntry, ConfigValue> configValues =
        ImmutableListMultimap.builder();
    // Set when at least one split carries a table; with none, the output gets no resources.pb.
    boolean hasResourceTable = false;
    try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(getOutputPath()))) {
      for (Path splitPath : getSplitPaths()) {
        try (ZipFile split = new ZipFile(splitPath.toFile())) {
          for (ZipEntry entry : Collections.list(split.entries())) {
            try (InputStream content = split.getInputStream(entry)) {
              // The table is not copied but held back, since every split has its own resources.pb
              // and a second entry with that name would fail.
              if (entry.getName().equals("resources.pb")) {
                configValues.putAll(
                    ResourceTables.toConfigValues(ResourceTable.parseFrom(content)));
                hasResourceTable = true;
              } else {
                // Any other name seen in two splits makes ZipOutputStream throw ZipException,
                // which aborts the link.
                out.putNextEntry(new ZipEntry(entry.getName()));
                content.transferTo(out);
              }
            }
          }
        }
      }
      // Written after all splits are read, so the table covers every split's values.
      if (hasResourceTable) {
        out.putNextEntry(new ZipEntry("resources.pb"));
        ResourceTables.fromConfigValues(configValues.build()).writeTo(out);
      }
    }
  }
}
