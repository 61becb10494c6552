/*
 * Robolectric tests for ProfileHelper: signer matching against known certificates, and the
 * trusted-package rule that reads KnownCerts.ALL_CERTS. They also check the summary text of an
 * edit-text preference and the size class resolveStreamConfig picks for a stream. Packages are
 * installed in the shadow package manager and read back with GET_SIGNATURES, so ProfileHelper sees
 * signatures as the package manager reports them. One test replaces the static ALL_CERTS, and
 * restoreCerts puts the saved array back after each test.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Size;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import org.robolectric.RuntimeEnvironment;
import camera.ConfigSource;
import camera.SizeConfig;
import camera.StreamSize;
import camera.StreamUseCase;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bundled library fragments of ProfileHelper on input made for the test, under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ProfileHelperFragmentsTest {
    /**
     * Every byte equals fill except the last, so cert(2, 2) and cert(2, 9) share 39 bytes and
     * differ only at the end.
     */
    private static byte[] cert(int fill, int last) {
        byte[] bytes = new byte[40];
        java.util.Arrays.fill(bytes, (byte) fill);
        bytes[39] = (byte) last;
        return bytes;
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Taken when the test instance is built, before any test replaces the static.
     */
    private final GoogleCertData[] savedCerts = KnownCerts.ALL_CERTS;

    @After
    public void restoreCerts() {
        KnownCerts.ALL_CERTS = savedCerts;
    }

    /**
     * Installs a package with the given application flags and signers, then fetches it again so
     * the result carries the signatures the package manager returns.
     */
    private PackageInfo installed(String name, int flags, byte[]... signatures) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        info.signatures = new Signature[signatures.length];
        for (int i = 0; i < signatures.length; i++) info.signatures[i] = new Signature(signatures[i]);
        PackageManager pm = context.getPackageManager();
        shadowOf(pm).installPackage(info);
        return pm.getPackageInfo(name, PackageManager.GET_SIGNATURES);
    }

    @Test
    public void certificateCheckAcceptsTheMatchingSignerOnly() throws Exception {
        GoogleCertData first = new SignatureCertData(cert(1, 1));
        GoogleCertData second = new SignatureCertData(cert(2, 2));
        PackageInfo signedBySecond = installed("org.example.second", 0, cert(2, 2));
        // The matching candidate itself is returned, as assertSame checks, and offering only first
        // finds no match.
        assertSame(second, ProfileHelper.findMatchingCertificate(signedBySecond, first, second));
        assertNull(ProfileHelper.findMatchingCertificate(signedBySecond, first));
        // same first 25 bytes (same cached hash) but a different tail: the full bytes decide
        assertNull(ProfileHelper.findMatchingCertificate(installed("org.example.tail", 0, cert(2, 9)), second));
        // Two signers do not match, even though one of them is second's certificate.
        assertNull(ProfileHelper.findMatchingCertificate(installed("org.example.two", 0, cert(2, 2), cert(1, 1)), second));

        // isTrustedPackage reads this replaced static, so first and second are the known
        // certificates from here on.
        KnownCerts.ALL_CERTS = new GoogleCertData[] {first, second};
        assertTrue(ProfileHelper.isTrustedPackage(signedBySecond));
        assertFalse(ProfileHelper.isTrustedPackage(installed("org.example.other", 0, cert(3, 3))));
        assertFalse(ProfileHelper.isTrustedPackage(null));
        // Play Store / Play services: only entry 0 unless the app is a system (or updated system) app
        assertFalse(ProfileHelper.isTrustedPackage(installed("com.android.vending", 0, cert(2, 2))));
        assertTrue(ProfileHelper.isTrustedPackage(installed("com.android.vending", ApplicationInfo.FLAG_SYSTEM, cert(2, 2))));
        assertTrue(ProfileHelper.isTrustedPackage(installed("com.google.android.gms", 0, cert(1, 1))));
    }

    /**
     * The build carries no androidx.preference.R, so a Preference constructor cannot run here
     * (NoClassDefFoundError R$attr); the preference is allocated bare and given its context and text.
     */
    private EditTextPreference editText(String text) throws Exception {
        // allocateInstance creates the object without running any constructor, so every field
        // starts at its default until the two below are set.
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        EditTextPreference preference = (EditTextPreference) unsafe.getClass()
                .getMethod("allocateInstance", Class.class).invoke(unsafe, EditTextPreference.class);
        // mContext is declared on Preference and mText on EditTextPreference, so each is looked up
        // on its declaring class.
        Field contextField = Preference.class.getDeclaredField("mContext");
        contextField.setAccessible(true);
        contextField.set(preference, context);
        Field textField = EditTextPreference.class.getDeclaredField("mText");
        textField.setAccessible(true);
        textField.set(preference, text);
        return preference;
    }

    @Test
    public void editTextSummaryShowsItsTextOrNotSet() throws Exception {
        ProfileHelper helper = new ProfileHelper();
        assertEquals("vpn.example.org", helper.provideSummary(editText("vpn.example.org")).toString());
        // Null and empty text both show "Not set".
        assertEquals("Not set", helper.provideSummary(editText(null)).toString());
        assertEquals("Not set", helper.provideSummary(editText("")).toString());
    }

    @Test
    public void streamSizeIsBucketedByAreaInOrder() {
        // The SizeConfig constructor takes a LinkedHashMap in that slot, hence the copy and the
        // raw cast below.
        Map<Integer, Size> max = new LinkedHashMap<>(Map.of(35, new Size(4000, 3000)));
        SizeConfig sizes = new SizeConfig(new Size(640, 480), Map.of(35, new Size(1280, 720)), new Size(1920, 1080),
                Map.of(35, new Size(1920, 1440)), new Size(3840, 2160), (LinkedHashMap) max, Map.of(35, new Size(8000, 6000)));
        ConfigSource tables = ConfigSource.CAPTURE_SESSION_TABLES;
        StreamUseCase use = StreamUseCase.DEFAULT;
        // Sizes are bucketed by area against the config: 640x480 is VGA, 1920x1080 is PREVIEW,
        // 3840x2160 is RECORD and 4000x3000 is MAXIMUM.
        assertEquals(StreamSize.VGA, ProfileHelper.resolveStreamConfig(35, new Size(640, 480), sizes, 0, tables, use).size);
        assertEquals(StreamSize.PREVIEW, ProfileHelper.resolveStreamConfig(35, new Size(1920, 1080), sizes, 0, tables, use).size);
        assertEquals(StreamSize.RECORD, ProfileHelper.resolveStreamConfig(35, new Size(3840, 2160), sizes, 0, tables, use).size);
        assertEquals(StreamSize.MAXIMUM, ProfileHelper.resolveStreamConfig(35, new Size(4000, 3000), sizes, 0, tables, use).size);
        // The fourth argument changes the bucket for the same size: 2 moves 4000x3000 to
        // ULTRA_MAXIMUM, and 1 moves 1920x1080 to S1440P_4_3.
        assertEquals(StreamSize.ULTRA_MAXIMUM, ProfileHelper.resolveStreamConfig(35, new Size(4000, 3000), sizes, 2, tables, use).size);
        // 6000x4000 is 24,000,000 pixels, above the 4000x3000 maximum (12,000,000) but within
        // 8000x6000 (48,000,000), so it is ULTRA_MAXIMUM. 9000x7000 at 63,000,000 exceeds even
        // that and is NOT_SUPPORT.
        assertEquals(StreamSize.ULTRA_MAXIMUM, ProfileHelper.resolveStreamConfig(35, new Size(6000, 4000), sizes, 0, tables, use).size);
        assertEquals(StreamSize.NOT_SUPPORT, ProfileHelper.resolveStreamConfig(35, new Size(9000, 7000), sizes, 0, tables, use).size);
        assertEquals(StreamSize.S1440P_4_3, ProfileHelper.resolveStreamConfig(35, new Size(1920, 1080), sizes, 1, tables, use).size);
        // The feature-combination table gives 1920x1080 its own S1080P_16_9 class instead of
        // PREVIEW.
        assertEquals(StreamSize.S1080P_16_9, ProfileHelper.resolveStreamConfig(35, new Size(1920, 1080), sizes, 0,
                ConfigSource.FEATURE_COMBINATION_TABLE, use).size);
    }
}
