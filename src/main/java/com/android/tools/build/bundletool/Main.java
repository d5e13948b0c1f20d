/*
 * Command-line entry point. It parses every argument after the first as a --name=value flag into a
 * map, picks a command by the first argument, and copies each flag that is present onto that
 * command's builder. Flags that are absent are simply not set, so a missing required one fails in
 * the builder's build(). split-module prints the path of each split file it wrote.
 */
package com.android.tools.build.bundletool;

import static com.google.common.collect.ImmutableList.toImmutableList;

import com.android.tools.build.bundletool.model.BundleModuleName;
import com.android.tools.build.bundletool.model.ModuleSplitOnDisk;
import com.android.tools.build.bundletool.splitters.ModuleSplitter.SplittingDimension;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/** Starts the command named by the first argument with the {@code --name=value} flags after it. */
public final class Main {

  /**
   * Thrown as the exception message for an unknown or missing command, so main prints it.
   */
  private static final String USAGE =
      String.join(
          "\n",
          "Usage: java -jar app-bundle-cli.jar <command> --name=value ...",
          "  build-module --output=OUT.zip [--manifest=FILE] [--manifest-dir=DIR] [--dex=FILE]",
          "      [--dex-dir=DIR] [--resources-dir=DIR] [--assets-dir=DIR] [--native-dir=DIR]",
          "  split-module --bundle=BUNDLE.zip --output-dir=DIR --modules=base,...",
          "      --dimensions=abi,screen_density",
          "  link --output=OUT.zip --splits=A.zip,B.zip,...");

  private Main() {}

  /**
   * Any failure prints only its message to stderr and exits with status 1.
   */
  public static void main(String[] args) {
    try {
      run(args);
    } catch (Exception e) {
      System.err.println(e.getMessage());
      System.exit(1);
    }
  }

  /**
   * Throws rather than exits, which lets tests call it directly and inspect the exception.
   */
  static void run(String... args) throws IOException {
    Map<String, String> flags = new HashMap<>();
    // Starts at 1 because args[0] is the command name.
    for (int i = 1; i < args.length; i++) {
      int equals = args[i].indexOf('=');
      // Only the first '=' splits name from value, so --output=a=b.zip gives name output and value
      // a=b.zip. A repeated flag keeps its last value. Names no command reads are stored and
      // ignored.
      if (!args[i].startsWith("--") || equals < 0) {
        throw new IllegalArgumentException("Expected --name=value, got: " + args[i]);
      }
      flags.put(args[i].substring(2, equals), args[i].substring(equals + 1));
    }
    // No arguments selects the empty command, which falls to the usage error.
    switch (args.length == 0 ? "" : args[0]) {
      case "build-module":
        BuildModuleCommand.Builder buildModule = BuildModuleCommand.builder();
        // A missing --output leaves the property unset, and build() then throws
        // IllegalStateException naming outputPath.
        path(flags, "output").ifPresent(buildModule::setOutputPath);
        path(flags, "manifest").ifPresent(buildModule::setManifestPath);
        path(flags, "manifest-dir").ifPresent(buildModule::setManifestDirPath);
        path(flags, "dex").ifPresent(buildModule::setDexPath);
        path(flags, "dex-dir").ifPresent(buildModule::setDexDirPath);
        path(flags, "resources-dir").ifPresent(buildModule::setResourcesDirPath);
        path(flags, "assets-dir").ifPresent(buildModule::setAssetsDirPath);
        path(flags, "native-dir").ifPresent(buildModule::setNativeDirPath);
        buildModule.build().execute();
        break;
      case "split-module":
        SplitModuleCommand.Builder splitModule = SplitModuleCommand.builder();
        path(flags, "bundle").ifPresent(splitModule::setBundlePath);
        path(flags, "output-dir").ifPresent(splitModule::setOutputDirectory);
        list(flags, "modules", BundleModuleName::create).ifPresent(splitModule::setModuleNames);
        // Dimension names are case-insensitive: screen_density becomes SCREEN_DENSITY. An unknown
        // name makes valueOf throw IllegalArgumentException.
        list(flags, "dimensions", name -> SplittingDimension.valueOf(name.toUpperCase(Locale.ROOT)))
            .ifPresent(splitModule::setSplittingDimensions);
        for (ModuleSplitOnDisk split : splitModule.build().execute()) {
          System.out.println(split.getPath());
        }
        break;
      case "link":
        LinkCommand.Builder link = LinkCommand.builder();
        path(flags, "output").ifPresent(link::setOutputPath);
        list(flags, "splits", Paths::get).ifPresent(link::setSplitPaths);
        link.build().execute();
        break;
      default:
        throw new IllegalArgumentException(USAGE);
    }
  }

  /**
   * Empty when the flag is absent. An empty value is still present and becomes an empty path.
   */
  private static Optional<Path> path(Map<String, String> flags, String name) {
    return Optional.ofNullable(flags.get(name)).map(Paths::get);
  }

  private static <T> Optional<ImmutableList<T>> list(
      Map<String, String> flags, String name, Function<String, T> parse) {
    // Splits on commas, trims each part and drops empty ones, so "a.zip, ,b.zip" gives [a.zip,
    // b.zip]. A present but empty value gives an empty list rather than an absent one.
    return Optional.ofNullable(flags.get(name))
        .map(
            value ->
                Splitter.on(',').omitEmptyStrings().trimResults().splitToStream(value)
                    .map(parse)
                    .collect(toImmutableList()));
  }
}
