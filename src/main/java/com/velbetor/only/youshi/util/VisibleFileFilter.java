/*
 * FileFilter that accepts only regular files whose names do not start with a dot; directories are
 * rejected.
 */
package com.velbetor.only.youshi.util;

import java.io.File;
import java.io.FileFilter;

final class VisibleFileFilter implements FileFilter {

    @Override
    public boolean accept(File pathname) {
        String name = pathname.getName();
        return pathname.isFile() && !name.startsWith(".");
    }

}
