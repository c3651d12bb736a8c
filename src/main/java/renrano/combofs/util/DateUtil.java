package renrano.combofs.util;

import java.util.Date;

public class DateUtil {

    /**
     * The moment the given number of minutes from now.
     */
    public static Date expiredMinutes(Long minutes) {
        return new Date(System.currentTimeMillis() + minutes * 60_000L);
    }
}
