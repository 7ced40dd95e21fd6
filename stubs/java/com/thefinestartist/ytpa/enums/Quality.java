// Stand-in for the ytpa library (not served): the thumbnail size and its file name.
package com.thefinestartist.ytpa.enums;

public enum Quality {
    HIGH("hqdefault.jpg");

    private final String fileName;

    Quality(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
