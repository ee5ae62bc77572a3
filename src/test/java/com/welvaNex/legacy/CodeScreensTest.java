/*
 * Binds a card code to the phone user through the typed-code screen and the scanner, then reads
 * the card's owner in the server store, the toast, the refreshPending flag and whether the screen
 * finished. The Before method logs in and silences the ringer before every test. typeCode and scan
 * each build a fresh activity, feed it one code and idle so the request settles. Rejected and
 * offline cases check that the card is still without an owner.
 */
package com.welvaNex.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.welvaNex.R;
import com.welvaNex.activity.InputCodeActivity;
import com.welvaNex.activity.MipcaActivityCapture;
import com.welvaNex.activity.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Binding a card's code to the account on the older screens: typed (InputCodeActivity) or
 * scanned (MipcaActivityCapture), as the story screen opens them.
 */
public class CodeScreensTest extends LegacyTest {
    /**
     * A card in the store with no owner yet; tests either bind it or show that it stays unbound.
     */
    private static final String FREE_CODE = "PPFREE0000000005";

    /**
     * Silent, as Robolectric's player can't read the beep.
     */
    @Before
    public void logInOnASilentPhone() {
        logIn(PHONE_USER);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /**
     * Types the code, submits and idles, returning the screen for checks on finishing and the
     * hint.
     */
    private InputCodeActivity typeCode(String code) {
        InputCodeActivity screen = Robolectric.buildActivity(InputCodeActivity.class).setup().get();
        type(screen, R.id.enter_code_input, code);
        click(screen, R.id.input_submit_button);
        idle();
        return screen;
    }

    @Test
    public void aTypedCodeIsBoundUpperCased() {
        // Surrounding spaces are dropped and letters upper-cased, so this input binds FREE_CODE,
        // sets refreshPending and closes the screen.
        InputCodeActivity screen = typeCode(" ppfree0000000005 ");
        assertEquals(PHONE_USER, server.store.find("cards", "code", FREE_CODE).getString("owner"));
        assertEquals(app.getString(R.string.bind_code_success), tip());
        assertTrue(MyApplication.refreshPending);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTypedCodeIsCheckedBeforeItIsSent() {
        typeCode("");
        assertEquals(app.getString(R.string.toast_nopcode), tip());
        // One character and thirty characters both get input_raule; the too-long case also makes
        // the hint text visible.
        typeCode("P");
        assertEquals(app.getString(R.string.input_raule), tip());
        InputCodeActivity tooLong = typeCode("PPFREE0000000005PPFREE00000000");
        assertEquals(app.getString(R.string.input_raule), tip());
        assertEquals(View.VISIBLE, tooLong.findViewById(R.id.hint_text).getVisibility());
        offline();
        typeCode(FREE_CODE);
        assertEquals(app.getString(R.string.network_error), tip());
        assertNull(server.store.find("cards", "code", FREE_CODE).getString("owner"));
    }

    @Test
    public void anUnknownCodeIsRefused() {
        // The store's error text comes through as the toast, the screen stays open and
        // refreshPending stays false.
        InputCodeActivity screen = typeCode("PPNONE0000000009");
        assertEquals("This code does not exist", tip());
        assertFalse(screen.isFinishing());
        assertFalse(MyApplication.refreshPending);
    }

    /**
     * Calls handleDecode directly with a QR Result, skipping the camera, and idles so the bind
     * request completes.
     */
    private MipcaActivityCapture scan(String text) {
        MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        scanner.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
        idle();
        return scanner;
    }

    @Test
    public void aScannedCodeIsBound() {
        MipcaActivityCapture scanner = scan(FREE_CODE);
        assertEquals(PHONE_USER, server.store.find("cards", "code", FREE_CODE).getString("owner"));
        assertTrue(MyApplication.refreshPending);
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void anEmptyScanKeepsTheScannerOpenAndOfflineClosesIt() {
        // A blank scan shows qrcode_not_code and keeps scanning, while an offline scan of a valid
        // code shows network_error and closes the scanner.
        MipcaActivityCapture scanner = scan(" ");
        assertEquals(app.getString(R.string.qrcode_not_code), tip());
        assertFalse(scanner.isFinishing());
        offline();
        scanner = scan(FREE_CODE);
        assertEquals(app.getString(R.string.network_error), tip());
        assertTrue(scanner.isFinishing());
        assertNull(server.store.find("cards", "code", FREE_CODE).getString("owner"));
    }
}
