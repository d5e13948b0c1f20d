package com.android.tools.build.bundletool.model;

import static com.google.common.base.Preconditions.checkNotNull;

/** The name of a module: the top folder that holds it in a bundle. */
public final class BundleModuleName {

  private final String name;

  private BundleModuleName(String name) {
    this.name = checkNotNull(name);
  }

  public static BundleModuleName create(String name) {
    return new BundleModuleName(name);
  }

  public String getName() {
    return name;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof BundleModuleName && ((BundleModuleName) o).name.equals(name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
