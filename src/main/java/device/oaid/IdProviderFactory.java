package device.oaid;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Picks the OAID provider of the device's maker: Honor's advertising id, Coolpad's and Nubia's id
 * services, the MSA service of the makers that ship it (com.android.creator); any other device
 * gets the provider that answers no OAID.
 */
public final class IdProviderFactory {

    private IdProviderFactory() {
    }

    @NonNull
    public static IdProvider create(@NonNull Context context) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase(Locale.US);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toUpperCase(Locale.US);
        if (maker.equals("HONOR") || brand.equals("HONOR")) {
            return new AdvertisingIdProvider(context);
        }
        if (maker.equals("COOLPAD") || brand.equals("COOLPAD")) {
            return new CoolpadIdProvider(context);
        }
        if (maker.equals("NUBIA") || brand.equals("NUBIA")) {
            return new NubiaIdProvider(context);
        }
        if (maker.equals("FREEMEOS") || maker.equals("SSUI") || maker.equals("ZTE")) {
            return new MsaIdProvider(context);
        }
        return new UnsupportedIdProvider();
    }
}
