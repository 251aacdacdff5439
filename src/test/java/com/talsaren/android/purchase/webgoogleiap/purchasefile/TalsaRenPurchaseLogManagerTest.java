/*
 * Calls TalsaRenPurchaseLogManage once and checks three things: a log file named for another day
 * is deleted, today's file receives the purchase record, and today's file is uploaded to the
 * server. Log names are a date, an underscore and the package name, as the stale file written here
 * shows. The upload runs asynchronously, so the test waits for it through
 * PaymentsTestSupport.until.
 */
package com.talsaren.android.purchase.webgoogleiap.purchasefile;

import android.app.Activity;

import com.talsaren.android.purchase.PaymentsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stub.PaymentRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TalsaRenPurchaseLogManagerTest {

    @Test
    public void anEarlierDaysLogIsDeletedAndTodaysWrittenAndSent() throws Exception {
        PaymentsTestSupport t = new PaymentsTestSupport();
        Activity ctx = t.game();
        File dir = new File(ctx.getFilesDir(), "lemon_docs/pay_log");
        dir.mkdirs();
        // The stale file follows the same naming pattern with an old date, so only the date tells
        // it apart from today's file.
        File stale = new File(dir, "20000101_" + ctx.getPackageName() + ".log");
        Files.write(stale.toPath(), "old\n".getBytes("UTF-8"));

        TalsaRenPurchaseLogManager.getInsatnce(ctx).TalsaRenPurchaseLogManage(ctx, "12_x_3_y", "64.0", "THB", "12",
                PaymentsTestSupport.SKU, ctx.getPackageName(), "GPA.1", "tok.1");

        // Old logs are already gone when the call returns, while the upload is awaited afterwards.
        assertFalse(stale.exists());
        String today = TalsaRenPurchaseLogSaveToFile.createFileName(ctx);
        assertTrue(today.startsWith(TalsaRenPurchaseLogSaveToFile.checkTodayDate() + "_"));
        // The purchase's order id appears as a quoted JSON string in today's log.
        assertTrue(new String(Files.readAllBytes(new File(dir, today).toPath()), "UTF-8").contains("\"GPA.1\""));
        t.until(() -> !PaymentRoutes.uploads.isEmpty());
        assertEquals(today, PaymentRoutes.uploads.get(0).get("file_name"));
    }
}
