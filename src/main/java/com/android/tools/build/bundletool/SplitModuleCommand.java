/*
 * Reads the requested modules out of a bundle zip and writes each module's splits as separate
 * zips. execute first gathers, for every requested name, the bundle entries under that name's top
 * folder into a BundleModule. It then checks that none came back empty before any output is
 * written. Next it runs ModuleSplitter over each module and writes each split with writeSplit. The
 * bundle stays open throughout because each ModuleEntry reads its content from it on demand.
 */
package com.android.tools.build.bundletool;

import com.android.tools.build.bundletool.model.BundleModule;
import com.android.tools.build.bundletool.model.BundleModuleName;
import com.android.tools.build.bundletool.model.ModuleEntry;
import com.android.tools.build.bundletool.model.ModuleSplit;
import com.android.tools.build.bundletool.model.ModuleSplitOnDisk;
import com.android.tools.build.bundletool.splitters.ModuleSplitter;
import com.google.common.collect.ImmutableList;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Splits the named modules of a bundle into split files along device dimensions. */
public abstract class SplitModuleCommand {

  public abstract Path getBundlePath();

  public abstract Path getOutputDirectory();

  public abstract ImmutableList<BundleModuleName> getModuleNames();

  public abstract ImmutableList<ModuleSplitter.SplittingDimension> getSplittingDimensions();

  public static Builder builder() {
    return new AutoValue_SplitModuleCommand.Builder();
  }

  /** Builder for {@link SplitModuleCommand}. */
  public abstract static class Builder {

    public abstract Builder setBundlePath(Path bundlePath);

    public abstract Builder setOutputDirectory(Path outputDirectory);

    public abstract Builder setModuleNames(ImmutableList<BundleModuleName> moduleNames);

    public abstract Builder setSplittingDimensions(
        ImmutableList<ModuleSplitter.SplittingDimension> splittingDimensions);

    public abstract SplitModuleCommand build();
  }

  public ImmutableList<ModuleSplitOnDisk> execute() throws IOException {
    ImmutableList.Builder<ModuleSplitOnDisk> splitsOnDisk = ImmutableList.builder();
    // Writing happens inside this block: entry contents are read from this ZipFile, so closing it
    // earlier would break every copy.
    try (ZipFile bundle = new ZipFile(getBundlePath().toFile())) {
      // LinkedHashMap keeps the order of --modules, which sets the order of the returned splits. A
      // name given twice keeps only one builder.
      Map<BundleModuleName, BundleModule.Builder> modules = new LinkedHashMap<>();
      getModuleNames().forEach(name -> modules.put(name, BundleModule.builder().setName(name)));
      for (ZipEntry entry : Collections.list(bundle.entries())) {
        // The text before the first slash is the module name. Root-level names and names starting
        // with '/' have no module and are skipped.
        int slash = entry.getName().indexOf('/');
        if (slash > 0 && !entry.isDirectory()) {
          BundleModule.Builder module =
              modules.get(BundleModuleName.create(entry.getName().substring(0, slash)));
          if (module != null) {
            // Skipping one name drops the module folder, so base/lib/x86/libx.so becomes
            // lib/x86/libx.so inside the module. Entries of modules not asked for are ignored.
            module.addEntry(ModuleEntry.create(entry, bundle, 1));
          }
        }
      }
      ImmutableList.Builder<BundleModule> bundleModules = ImmutableList.builder();
      for (BundleModule.Builder moduleBuilder : modules.values()) {
        BundleModule module = moduleBuilder.build();
        // A requested name with no entries in the bundle is reported here, before the output
        // folder is created or any split is written.
        if (module.getEntries().isEmpty()) {
          throw new IllegalArgumentException(
              "Module '" + module.getName() + "' not found in the bundle " + getBundlePath());
        }
        bundleModules.add(module);
      }
      // Creates missing parent folders too; an existing folder is kept.
      Files.createDirectories(getOutputDirectory());
      for (BundleModule module : bundleModules.build()) {
        for (ModuleSplit split : new ModuleSplitter(module, getSplittingDimensions()).split()) {
          // Gives names such as base-master.zip, base-x86.zip or base-240dpi.zip. An existing file
          // with that name is overwritten.
          Path path = getOutputDirectory().resolve(split.getName() + ".zip");
          writeSplit(split, path);
          splitsOnDisk.add(ModuleSplitOnDisk.builder().setModuleSplit(split).setPath(path).build());
        }
      }
    }
    // Splits come grouped by module in request order, each module's master split first.
    return splitsOnDisk.build();
  }

  /**
   * A split's own table is written as resources.pb after its entries. ModuleSplitter keeps the
   * module's original resources.pb out of a split whenever it builds tables from it, so the name
   * is not written twice.
   */
  private static void writeSplit(ModuleSplit split, Path path) throws IOException {
    try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(path))) {
      for (ModuleEntry entry : split.getEntries()) {
        out.putNextEntry(new ZipEntry(entry.getPath().toString()));
        try (InputStream content = entry.getContent()) {
          content.transferTo(out);
        }
      }
      if (split.getResourceTable().isPresent()) {
        out.putNextEntry(new ZipEntry("resources.pb"));
        split.getResourceTable().get().writeTo(out);
      }
    }
  }
}
