/*
 * Builds ProductSelectorActivity and CloudBackupActivity directly and checks that each is declared
 * in the manifest and that its back button finishes it. For the product selector it also checks
 * the page the web view loads for the chosen language flag, and that JavaScript is on.
 */
package com.welvovio.H264;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.welvovio.command.BaseCommand;
import com.welvovio.lilinviewer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ProductSelectorActivity and CloudBackupActivity: in the manifest, though nothing in the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class UnreachableActivitiesTest {
    @Test
    public void productSelectorLoadsTheCatalogPageOfTheChosenLanguage() throws Exception {
        // The flag is set before setup, because the loaded URL checked below carries the language
        // path.
        BaseCommand.ilanguageflag = 7;  // Deutsch
        Activity selector = Robolectric.buildActivity(ProductSelectorActivity.class).setup().get();
        // The returned info is not used; only the lookup's success matters.
        selector.getPackageManager().getActivityInfo(selector.getComponentName(), 0);  // throws when not in the manifest
        WebView page = (WebView) selector.findViewById(R.id.webView);
        assertEquals("http://www.product-catalog.example/de/filter", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // btn_Back finishes the selector.
        selector.findViewById(R.id.btn_Back).performClick();
        assertTrue(selector.isFinishing());
    }

    @Test
    public void cloudBackupOpensAndItsBackButtonCloses() throws Exception {
        Activity backup = Robolectric.buildActivity(CloudBackupActivity.class).setup().get();
        // The same manifest check, for CloudBackupActivity.
        backup.getPackageManager().getActivityInfo(backup.getComponentName(), 0);
        backup.findViewById(R.id.button_back).performClick();
        assertTrue(backup.isFinishing());
    }
}
