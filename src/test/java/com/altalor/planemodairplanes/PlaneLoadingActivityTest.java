/*
 * Runs PlaneLoadingActivity for item "5": it checks the item shown, runs both loading phases
 * through Screens.runLoading with this screen's own Start button and four status texts in order,
 * then checks that Continue opens AdGateActivity with the same extras.
 */
package com.altalor.planemodairplanes;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaneLoadingActivityTest {

    @Test
    public void startRunsBothPhasesThenContinueOpensTheLastScreen() throws Exception {
        Intent item = Screens.itemIntent(PlaneLoadingActivity.class, "5", R.string.Kjezrb0shkvr,
                R.string.Rktggvumdlxzsi, R.string.Ovogsqzc, R.string.jk0wcevoq);
        PlaneLoadingActivity activity = Screens.open(PlaneLoadingActivity.class, item);
        Screens.assertShowsItem(activity, R.drawable.yevofilarcgjl2f5b,
                R.string.Kjezrb0shkvr, R.string.Rktggvumdlxzsi, R.string.Ovogsqzc);

        Screens.runLoading(activity, R.id.Yrsggnky3g3c, R.string.bg5sw3ct,
                R.string.Wkcvsz7p1qgyc, R.string.rqaahxemcfioo9xr, R.string.gwp1jf0atteq3jmrh);
        Screens.assertContinueOpens(activity, AdGateActivity.class, item);
    }
}
