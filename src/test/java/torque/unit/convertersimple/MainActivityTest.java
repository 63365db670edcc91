/*
 * Drives MainActivity through Robolectric: each test builds a fresh resumed activity, then changes
 * the two unit spinners and the value field as a user would. It checks the result text, toasts,
 * clipboard, snackbar, dialog and the intents the menu starts. The helpers keep the order the
 * activity needs: select idles the main looper so the selection listener runs, and type clears
 * toasts first so a check sees only the toast that edit raised. The ads stubs log each load and
 * show, and one test reads that log back.
 */
package torque.unit.convertersimple;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        // A new activity per test, so selections, typed values and ad state never carry over
        // between tests.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Selects as a device does: the spinner passes its selected view to the listener. */
    private void select(Spinner spinner, int position) {
        spinner.setSelection(position, false);
        // The selection callback is posted to the main looper, so without this idle the listener
        // would not have run before the test checks the result.
        shadowOf(getMainLooper()).idle();
    }

    private void type(String text) {
        // Clearing toasts first means getTextOfLatestToast can only return a toast raised by this
        // edit.
        ShadowToast.reset();
        // The tests rely on setText alone to trigger a conversion, as typing on a device would.
        activity.value.setText(text);
    }

    private String result() {
        return activity.resultado.getText().toString();
    }

    /**
     * Returns null when the menu item starts no activity, for example when it only shows a dialog.
     */
    private Intent menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startsWithNoUnitsChosen() {
        for (Spinner spinner : new Spinner[]{activity.spinner1, activity.spinner2}) {
            // Eight entries; position 0 is a placeholder, so neither spinner has a unit chosen at
            // start.
            assertEquals(8, spinner.getCount());
            assertEquals(0, spinner.getSelectedItemPosition());
        }
        assertEquals("Pound-force inch", activity.spinner2.getItemAtPosition(7).toString());
        assertEquals("Result", result());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(4, toolbar.getMenu().size());
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
    }

    @Test
    public void convertsOnTyping() {
        type("2");
        // With no units chosen the result keeps its placeholder and a toast asks for units; the
        // same happens below with only the first unit chosen.
        assertEquals("Result", result());
        assertEquals(activity.getString(R.string.selectunitconver), ShadowToast.getTextOfLatestToast());

        select(activity.spinner1, 1);
        type("3");
        assertEquals("Result", result());
        assertEquals(activity.getString(R.string.selectunitconver), ShadowToast.getTextOfLatestToast());

        select(activity.spinner2, 2);
        type("2");
        // 2 Newton metre is 2 × 100000 = 200000 Dyne metre, and a whole number is printed with
        // three decimals.
        assertEquals("200000.000", result());

        type("-");
        // An unparsable value only raises a toast and leaves the previous result on screen.
        assertEquals(activity.getString(R.string.validvalue), ShadowToast.getTextOfLatestToast());
        assertEquals("200000.000", result());

        type("");
        // Clearing the value puts the placeholder back.
        assertEquals("Result", result());
    }

    @Test
    public void convertsOnUnitChange() {
        select(activity.spinner1, 1);
        // This reset drops any toast from the first selection, so the next check sees only the
        // second.
        ShadowToast.reset();
        select(activity.spinner2, 2);
        // Both units are chosen but the field is empty, so the conversion reports an invalid
        // value.
        assertEquals(activity.getString(R.string.validvalue), ShadowToast.getTextOfLatestToast());

        type("2");
        select(activity.spinner1, 2);
        // Both spinners now hold Dyne metre, so the value passes through unchanged.
        assertEquals("2.000", result());
        select(activity.spinner2, 1);
        // Dyne metre to Newton metre gives 2 × 0.00001 = 0.00002, printed with seven decimals.
        assertEquals("0.0000200", result());
    }

    @Test
    public void fabCopiesTheResult() {
        select(activity.spinner1, 5);
        select(activity.spinner2, 7);
        // 1.5 of unit 5 gives 18.000 Pound-force inch, so unit 5 is twelve times unit 7.
        type("1.5");
        activity.findViewById(R.id.fab).performClick();
        // Runs any work the click posted before the clipboard and snackbar are checked.
        shadowOf(getMainLooper()).idle();

        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("18.000", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The snackbar's text view is found by the Material library's id under the decor view.
        TextView snackbar = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.resultcopied), snackbar.getText().toString());
    }

    @Test
    public void aboutShowsItsLayout() {
        shadowOf(activity).clickMenuItem(R.id.about);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ViewGroup body = (ViewGroup) shadowOf(dialog).getView();
        // The about layout puts the icon first and the app name second.
        assertTrue(((ImageView) body.getChildAt(0)).getDrawable() != null);
        assertEquals(activity.getString(R.string.app_name), ((TextView) body.getChildAt(1)).getText().toString());
    }

    @Test
    public void rateOpensTheStoreElseItsWebPage() {
        // Robolectric does not check by default whether an intent resolves, so the store link is
        // started as it is.
        assertEquals("market://details?id=torque.unit.convertersimple", menu(R.id.calificar).getDataString());

        String page = "http://play.google.com/store/apps/details?id=torque.unit.convertersimple";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // Now an intent that nothing resolves throws ActivityNotFoundException; only the web page
        // resolves, so the store link fails and the web page is started instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(page, menu(R.id.calificar).getDataString());
    }

    @Test
    public void sendsTheResult() {
        select(activity.spinner1, 1);
        select(activity.spinner2, 2);
        type("2");
        Intent chooser = menu(R.id.send);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is wrapped in a chooser, so it is read from the chooser's EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Convert - Send result", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("2 Newton metre to Dyne metre is 200000.000", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sendsFeedback() {
        Intent mail = menu(R.id.sendMy).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Torque Converter Units", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void interstitialIsShownAndLoadedAgain() {
        List<String> events = new ArrayList<>();
        // The stub logs "loaded id" or "shown id", so the first word names the event.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) events.add(item.msg.split(" ")[0]);
        // Loaded and shown in onCreate, shown again in onStart, reloaded after each close.
        assertEquals(List.of("loaded", "shown", "loaded", "shown", "loaded"), events);
        // The stub's show closes the ad at once and the activity loads a new one, so an ad is
        // always ready afterwards.
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void navegateToUrlViewsIt() {
        MainActivity.navegateToUrl(activity, "https://example.org/");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/", view.getDataString());
    }

    @Test
    public void calculoDecimalesFollowsTheRestsLength() {
        // Each case pins the format chosen for one input: a whole number keeps three decimals, and
        // fractions get five, seven or nine decimals as listed.
        assertEquals("%.3f", MainActivity.calculoDecimales(3.0));
        assertEquals("%.5f", MainActivity.calculoDecimales(1.25));
        assertEquals("%.5f", MainActivity.calculoDecimales(2.5));
        assertEquals("%.7f", MainActivity.calculoDecimales(0.1234));
        assertEquals("%.9f", MainActivity.calculoDecimales(0.123456));
        assertEquals("%.5f", MainActivity.calculoDecimales(0.12345678));
    }
}
