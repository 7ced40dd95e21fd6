package jp.jaltavio.shuffletube.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringConverter {
    private static final Pattern DURATION = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");

    /**
     * Turns an ISO-8601 duration into clock text: PT4M13S gives 4:13, PT1H2M3S gives 1:02:03 and
     * PT45S gives 0:45. Text that is not such a duration is returned as it is.
     */
    public static String PT_M_S(String duration) {
        Matcher m = DURATION.matcher(duration);
        if (!m.matches()) {
            return duration;
        }
        int h = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
        int min = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
        int s = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
        if (h > 0) {
            return String.format("%d:%02d:%02d", h, min, s);
        }
        return String.format("%d:%02d", min, s);
    }
}
