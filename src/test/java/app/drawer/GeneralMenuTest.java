/*
 * Robolectric tests of the general drawer entries and settings: choosing and saving a language,
 * the terms page for each language, the version shown in the drawer and in About, stored settings
 * with the demo switch, and handing the help video to a full-screen player and back. Each test
 * opens a wizard step through Screens and clicks drawer entries by their label. It follows the
 * activities the app starts with Screens.next and Screens.back. Afterwards it checks the
 * preferences, the app configuration and the views. Screens.close after each test ends the
 * screens, the wizard and the modem client.
 */
package app.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import app.certification.service.ModemClient;
import app.core.AppPreferences;
import app.core.BooleanKey;
import app.core.StringKey;
import app.core.ThemeApplier;
import app.ui.transition.InstallationStep;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.ui.activity.VideoPlayerActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.wizard.OrbitalPositionActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drawer → Language, Terms and conditions, About, Settings; video help on a message screen (jobs 26, 28–31). */
@RunWith(RobolectricTestRunner.class)
public class GeneralMenuTest {

    @After
    public void closeScreens() {
        Screens.close();
    }

    @Test
    public void languageSavedAppliedAndTheStepReopened() {
        Activity screen = Screens.open(InstallationStep.ORBITAL_POSITION);
        Screens.menu(screen, R.string.language);
        Activity language = Screens.next();
        ListView list = language.findViewById(R.id.listViewContent);
        // Two languages are offered; the one at position 1 is German, as the later checks for "de"
        // show.
        assertEquals(2, list.getCount());
        list.performItemClick(list.getChildAt(1), 1, 0);
        language.findViewById(R.id.buttonSave).performClick();
        Screens.idle();

        // Saving stores the code, switches the app's locale and finishes the language screen.
        assertEquals("de", ThemeApplier.getLanguage());
        assertEquals("de", App.instance.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(language.isFinishing());
        // Going back makes the app start the step again, so a new OrbitalPositionActivity opens
        // with German text.
        Screens.back();
        Activity reopened = Screens.next();
        assertEquals(OrbitalPositionActivity.class, reopened.getClass());
        assertEquals("Bestätigen", ((TextView) reopened.findViewById(R.id.orbital_position_confirm_button)).getText().toString());
        Screens.menu(reopened, R.string.terms_and_conditions);
        WebView web = Screens.next().findViewById(R.id.webViewContent);
        // The terms page loads the asset disclaimer with the language code appended to its name.
        assertEquals("file:///android_asset/disclaimerPPde.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void languageChosenAfterThePickersViewWasRecreatedIsSaved() {
        Screens.menu(Screens.open(InstallationStep.ORBITAL_POSITION), R.string.language);
        Activity language = Screens.next();
        FragmentManager fragments = ((FragmentActivity) language).getSupportFragmentManager();
        // The picker is detached and attached again so its view is rebuilt; a click on the new
        // list must still reach the save button.
        Fragment picker = fragments.findFragmentById(R.id.frameLayoutContent);
        fragments.beginTransaction().detach(picker).commitNow(); // its view goes, as on the back stack
        fragments.beginTransaction().attach(picker).commitNow();
        Screens.idle();
        ListView list = language.findViewById(R.id.listViewContent);
        list.performItemClick(list.getChildAt(1), 1, 0);
        language.findViewById(R.id.buttonSave).performClick();

        assertEquals("de", ThemeApplier.getLanguage());
    }

    @Test
    public void saveWithTheStoredLanguageNotOfferedLeavesItUnchanged() {
        ThemeApplier.setLanguage("fr"); // as a master app's Lang=fr stores it
        Screens.menu(Screens.open(InstallationStep.ORBITAL_POSITION), R.string.language);
        Activity language = Screens.next();
        // Saving without a choice: fr is not among the two offered languages, so the stored code
        // is left as it is while the screen still closes.
        language.findViewById(R.id.buttonSave).performClick();

        assertTrue(language.isFinishing());
        assertEquals("fr", ThemeApplier.getLanguage());
    }

    @Test
    public void termsLoadTheDefaultDisclaimerWhenNoneForTheLanguage() {
        Screens.menu(Screens.open(InstallationStep.ORBITAL_POSITION), R.string.terms_and_conditions);
        WebView web = Screens.next().findViewById(R.id.webViewContent);
        // With the default language the plain disclaimer page is loaded, its name carrying no
        // language suffix.
        assertEquals("file:///android_asset/disclaimerPP.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aboutAndTheDrawerFooterShowTheVersion() {
        Activity screen = Screens.open(InstallationStep.ORBITAL_POSITION);
        // The drawer footer shows the version with a "V." prefix, while About shows it bare.
        assertEquals("V.1.0", ((TextView) screen.findViewById(R.id.textViewVersion)).getText().toString());
        Screens.menu(screen, R.string.about);
        assertEquals("1.0", ((TextView) Screens.next().findViewById(R.id.infoAppVersionTextView)).getText().toString());
    }

    @Test
    public void settingsStoredAndDemoSwitchSwapsTheApis() {
        Activity screen = Screens.open(InstallationStep.ORBITAL_POSITION);
        screen.findViewById(R.id.imageViewSettings).performClick();
        Activity settings = Screens.next();
        EditText offset = settings.findViewById(R.id.settings_antenna_offset_edittext);
        // The offset is text with a comma as the decimal separator, "0,0" by default; it is stored
        // when the keyboard's Done action is sent.
        assertEquals("0,0", offset.getText().toString());
        offset.setText("1,5");
        offset.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Each switch is stored on click. The demo switch also swaps the modem client and the
        // certification service for demo ones that report demo:mac:address.
        settings.findViewById(R.id.settings_manual_mode_switch).performClick();
        settings.findViewById(R.id.settings_demo_mode_switch).performClick();

        assertEquals("1,5", AppPreferences.getString(StringKey.ANTENNA_OFFSET));
        assertTrue(AppPreferences.getBoolean(BooleanKey.MANUAL_MODE));
        assertTrue(AppPreferences.getBoolean(BooleanKey.DEMO_MODE));
        assertEquals("demo:mac:address", App.instance.getModemClient().getAirMacAddress().blockingGet());
        assertEquals("demo:mac:address", App.instance.getCertificationService().getAirMacAddress().blockingGet());
    }

    @Test
    public void openingSettingsWithDemoModeOnKeepsTheModemSession() {
        // With demo mode already stored, opening Settings shows the switch on and must not replace
        // the modem client, which is checked by identity.
        AppPreferences.setBoolean(BooleanKey.DEMO_MODE, true);
        Activity screen = Screens.open(InstallationStep.ORBITAL_POSITION);
        ModemClient session = App.instance.getModemClient();
        screen.findViewById(R.id.imageViewSettings).performClick();

        assertTrue(((CompoundButton) Screens.next().findViewById(R.id.settings_demo_mode_switch)).isChecked());
        assertSame(session, App.instance.getModemClient());
    }

    @Test
    public void videoOpensFullScreenAndResumesInlineAtTheReturnedOffset() {
        Activity screen = Screens.open(InstallationStep.ROUGH_AZIMUTH_POINTING);
        // At this step the inline help video container is shown, playing a raw resource of the
        // app.
        assertTrue(screen.findViewById(R.id.linearLayoutContainerVideo).isShown());
        VideoView inline = screen.findViewById(R.id.videoViewPlayer);
        assertEquals("android.resource://" + screen.getPackageName() + "/raw/cm75_video03a", shadowOf(inline).getVideoURIString());

        screen.findViewById(R.id.linearLayoutContainer).performClick();
        // The request intent is kept so the player's result can later be delivered to the step
        // screen against it.
        Intent request = shadowOf(App.instance).peekNextStartedActivity();
        Activity player = Screens.next();
        VideoView full = player.findViewById(R.id.videoViewPlayer);
        assertEquals(shadowOf(inline).getVideoURIString(), shadowOf(full).getVideoURIString());
        // Seeking to 4200 ms and then pressing back returns RESULT_OK with that offset in the
        // result intent.
        full.seekTo(4200);
        player.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        Intent result = shadowOf(player).getResultIntent();
        assertEquals(4200, result.getIntExtra(VideoPlayerActivity.RETURN_KEY_OFFSET, 0));
        Screens.back();
        // The step screen receives the player's result and resumes inline playback at 4200.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, result);

        assertEquals(4200, inline.getCurrentPosition());
        assertTrue(inline.isPlaying());
    }
}
