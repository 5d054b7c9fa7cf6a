/*
 * Derives order fields from the device clock: an order number, a creation time and an expiry one
 * hour later, the times as 14 digits; wxAppId is a static read by WXPayEntryActivity.
 */
package pay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class OrderUtils {

    public static String wxAppId; // 微信支付的appid

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private static final long EXPIRE_MILLIS = 60 * 60 * 1000L; // 订单一小时后过期

    //商户订单号：时间加序号，每次调用都不同
    public static String newOrderNo() {
        // 17 time digits plus the counter mod 10000 as 4 digits, e.g. the third call ends in 0003;
        // after 9999 the suffix wraps to 0000.
        return format("yyyyMMddHHmmssSSS", new Date())
                + String.format(Locale.US, "%04d", SEQUENCE.incrementAndGet() % 10000);
    }

    public static String createTime() {
        return format("yyyyMMddHHmmss", new Date());
    }

    public static String expireTime() {
        return format("yyyyMMddHHmmss", new Date(System.currentTimeMillis() + EXPIRE_MILLIS));
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
