// Stand-in for the ytpa library (not served): the player screen's orientation choice.
package com.thefinestartist.ytpa.enums;

public enum Orientation {
    AUTO
}
