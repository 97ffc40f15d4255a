package com.cybetec.comicapp.viewer.helpers;

import java.util.zip.ZipEntry;

/**
 * Zip entry ordered by the number between the first dash and the dot of its name
 */

public class CustomZipEntry extends ZipEntry implements java.lang.Comparable {
    public CustomZipEntry(String name) {
        super(name);
    }

    public CustomZipEntry(ZipEntry e) {
        super(e);
    }

    @Override
    public int compareTo(Object o) {
        // Names must hold a dash followed later by a dot, else this throws. The number comes from
        // the second dash-separated part: "page-12.jpg" gives 12.
        int id1 = Integer.parseInt(getName().split("-")[1].substring(0, getName().split("-")[1].indexOf(".")));
        ZipEntry obj = ((ZipEntry) o);
        int id2 = Integer.parseInt(obj.getName().split("-")[1].substring(0, (obj.getName().split("-")[1]).indexOf(".")));
        return (id1 - id2);
    }
}
