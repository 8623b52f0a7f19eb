/*
 * Runs AdLoadingActivity for item "2" from start to end: it checks the shown item, presses Start
 * through Screens.runLoading, compares a file the screen copied, and checks that Continue leads to
 * PlaneLoadingActivity with the same extras.
 */
package com.altalor.planemodairplanes;

import static org.junit.Assert.assertArrayEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AdLoadingActivityTest {

    @Test
    public void startCopiesTheItemsFileAndRunsBothPhasesThenContinueOpensTheNextScreen() throws Exception {
        Intent item = Screens.itemIntent(AdLoadingActivity.class, "2", R.string.b1s8twauujveip,
                R.string.Ufne4ksabbbzupje, R.string.Srjyrcc7vir2lkig, R.string.w44rujgelepmeg);
        AdLoadingActivity activity = Screens.open(AdLoadingActivity.class, item);
        Screens.assertShowsItem(activity, R.drawable.yevofilarcgjl2f2a,
                R.string.b1s8twauujveip, R.string.Ufne4ksabbbzupje, R.string.Srjyrcc7vir2lkig);

        Screens.runLoading(activity, R.id.bnxr75sohpzgln, R.string.titpchotypsenkxk,
                R.string.O8k24zi, R.string.xxuzjaxm9hotf, R.string.Oml0f5rqhrr3jm7);
        byte[] asset;
        // The asset's name is the item id "2" followed by R.string.wbgyplgtlk, while the copy in
        // getFilesDir is named by the fourth item string, the same one the intent carries; the two
        // must match byte for byte.
        try (InputStream in = activity.getAssets().open("2" + activity.getString(R.string.wbgyplgtlk))) {
            asset = in.readAllBytes();
        }
        File copy = new File(activity.getFilesDir(), activity.getString(R.string.w44rujgelepmeg));
        assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));

        Screens.assertContinueOpens(activity, PlaneLoadingActivity.class, item);
    }
}
