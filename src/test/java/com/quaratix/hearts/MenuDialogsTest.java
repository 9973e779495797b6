/*
 * Drives the game menu's dialogs through the helpers inherited from MenuTestSupport (launch,
 * click, dialog, text, app, UID). The tests click settings options and then read them back from
 * PreferencesUtils, from a reopened dialog and from a HeartsActivity started with the menu's own
 * intent. A language switch is followed through the restart intent into a relaunched menu and a
 * game. Resource files are scanned so that each offered language has every shown string with the
 * same format arguments. The profile dialog's save is checked in the view, in preferences and in
 * the users database node.
 */
package com.quaratix.hearts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.quaratix.hearts.components.InfoDialog;
import com.quaratix.hearts.components.RankingDialog;
import com.quaratix.hearts.components.SettingLanguageDialog;
import com.quaratix.hearts.components.SettingsDialog;
import com.quaratix.hearts.utils.PreferencesUtils;
import com.quaratix.hearts.utils.ProfileInfoSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The settings, language, profile and rules dialogs opened from the menu. */
public class MenuDialogsTest extends MenuTestSupport {

    /**
     * Opens settings from the menu button and returns whatever dialog() reports after that click.
     */
    private static Dialog settings(GameMenuActivity menu) {
        click(menu, R.id.settingsButton);
        return dialog();
    }

    @Test
    public void settingsAreStoredAndReadBackByTheirUsers() {
        GameMenuActivity menu = launch();
        Dialog settings = settings(menu);
        assertTrue(settings instanceof SettingsDialog);
        assertFalse(settings.findViewById(R.id.signOutGoogleButton).isEnabled());
        // Each of these buttons is expected to end up selected, and the reopened dialog checks
        // exactly this array.
        int[] options = {R.id.finishScore150Button, R.id.blueThemeButton, R.id.cardDeckNewButton, R.id.cardMovingDragButton,
                R.id.gameVelocityFastButton, R.id.cardSortingLargeToSmallButton, R.id.cardPassingNeverButton};
        int[] toggles = {R.id.soundEffectToggleBtn, R.id.vibrationToggleBtn, R.id.jackOfDiamondsVariantToggleBtn};
        for (int id : options) click(settings, id);
        for (int id : toggles) click(settings, id);
        // The finish score is stored as an index into finishScoreArray, so the index is mapped
        // back to check for 150.
        assertEquals(150, SettingsDialog.finishScoreArray[PreferencesUtils.getPreferredFinishPoint(menu)]);
        assertEquals(1, PreferencesUtils.getPreferredCardTiles(menu));
        assertEquals(0, PreferencesUtils.getPreferredCardMoving(menu));
        // The fast speed is stored as the factor 0.6, and the zero delta demands an exact match.
        assertEquals(0.6f, PreferencesUtils.getPreferredGameVelocityValue(menu), 0);
        assertEquals(1, PreferencesUtils.getPreferredCardSort(menu));
        // The never button stores passing setting 2.
        assertEquals(2, PreferencesUtils.getPreferredCardPassing(menu));
        // One click on each toggle leaves sound and vibration off and the jack of diamonds variant
        // on.
        assertFalse(PreferencesUtils.getPreferredSoundEffect(menu));
        assertFalse(PreferencesUtils.getPreferredVibration(menu));
        assertTrue(PreferencesUtils.getPreferredJackOfDiamondsVariant(menu));

        click(settings, R.id.rateButton);
        // The rate button starts a view intent on the store's market URI for this package.
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.quaratix.hearts", store.getDataString());

        // A new settings dialog shows what was stored.
        click(settings, R.id.closeImg);
        // The new dialog has only the stored preferences to go on, so its selections show what was
        // persisted.
        Dialog reopened = settings(menu);
        for (int id : options) assertTrue(reopened.findViewById(id).isSelected());
        assertFalse(reopened.findViewById(R.id.finishScore100Button).isSelected());
        // These match the toggle array in order: sound, vibration, jack variant.
        boolean[] checked = {false, false, true};
        for (int i = 0; i < toggles.length; i++) assertEquals(checked[i], ((CompoundButton) reopened.findViewById(toggles[i])).isChecked());

        // The game: the table in the chosen theme, the ranking title with the finish score.
        ProfileInfoSharedPreferences.setCardDeckPopupShown(app, true);
        // Play starts the game for a result, and that intent builds the HeartsActivity below.
        click(menu, R.id.playLL);
        Intent play = shadowOf(menu).getNextStartedActivityForResult().intent;
        HeartsActivity game = Robolectric.buildActivity(HeartsActivity.class, play).setup().get();
        // The blue theme choice shows up as the table background resource.
        assertEquals(R.drawable.game_table_blue, shadowOf(game.findViewById(R.id.rootFL).getBackground()).getCreatedFromResId());
        // The ranking title carries the finish score chosen above, 150.
        RankingDialog ranking = new RankingDialog(game, RankingDialog.FINISH_HAND_TYPE, new ArrayList<>(), null, null, 800, 360);
        assertEquals(game.getString(R.string.rankingTable) + " (150 " + game.getString(R.string.points) + ")", text(ranking, R.id.tvTitle));
    }

    @Test
    public void languageChoiceRestartsTheMenuInThatLocale() {
        GameMenuActivity menu = launch();
        Dialog settings = settings(menu);
        // The current language: no restart.
        click(settings, R.id.languageButton);
        click(dialog(), R.id.englishButton);
        click(dialog(), R.id.confirmButton);
        assertNull(shadowOf(menu).getNextStartedActivity());

        click(settings, R.id.languageButton);
        assertTrue(dialog() instanceof SettingLanguageDialog);
        click(dialog(), R.id.germanButton);
        click(dialog(), R.id.confirmButton);
        // Any other language restarts the menu and stores its code.
        Intent restart = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameMenuActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("de", PreferencesUtils.getPreferredLanguageCode(app));
        // The restarted menu gets the device's configuration (English here); its own context makes it German.
        Locale.setDefault(Locale.ENGLISH);
        Configuration device = new Configuration(app.getResources().getConfiguration());
        device.setLocale(Locale.ENGLISH);
        app.getResources().updateConfiguration(device, app.getResources().getDisplayMetrics());
        GameMenuActivity restarted = launch(restart);
        assertEquals("de", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Spielen", playLabel(restarted));
        // A game started then shows German too.
        ProfileInfoSharedPreferences.setCardDeckPopupShown(app, true);
        click(restarted, R.id.playLL);
        // A game started from the restarted menu should use German strings as well.
        HeartsActivity game = Robolectric.buildActivity(HeartsActivity.class, shadowOf(restarted).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("Gesamt: 0", text(game, R.id.totalPointTV));

        // English brings English back.
        click(settings(restarted), R.id.languageButton);
        click(dialog(), R.id.englishButton);
        click(dialog(), R.id.confirmButton);
        assertEquals("Play", playLabel(launch(shadowOf(restarted).getNextStartedActivity())));
    }

    private static String playLabel(GameMenuActivity menu) {
        // The play label is the second child of the play layout.
        return ((TextView) ((ViewGroup) menu.findViewById(R.id.playLL)).getChildAt(1)).getText().toString();
    }

    /** Each language the settings offer has, in its values-code folder, every shown string with the same format arguments. */
    @Test
    public void everyLanguageHasEveryShownString() throws Exception {
        // The English strings are spread over three files, while each translation sits in a single
        // strings.xml.
        Map<String, String> shown = strings("values/strings.xml", "values/strings_game.xml", "values/strings_menu.xml");
        for (String code : SettingsDialog.languageCodeArray) {
            // English is the default values folder, so it has no values-en folder to compare.
            if (code.equals("en")) continue;
            Map<String, String> translated = strings("values-" + code + "/strings.xml");
            // The key sets must match exactly, so a missing or extra translation fails with the
            // language code.
            assertEquals(code, shown.keySet(), translated.keySet());
            // Arguments are compared as ordered lists, so a reordered or dropped placeholder
            // fails.
            for (String name : shown.keySet()) assertEquals(code + " " + name, arguments(shown.get(name)), arguments(translated.get(name)));
        }
    }

    private static Map<String, String> strings(String... files) throws Exception {
        Map<String, String> strings = new TreeMap<>();
        for (String file : files) {
            // Group 1 is the name, group 2 the translatable="false" marker and group 3 the body.
            // DOTALL plus the lazy body lets a string span lines, and strings carrying the marker
            // are left out. Paths are resolved under src/main/res from the working directory.
            Matcher m = Pattern.compile("<string name=\"([^\"]+)\"( translatable=\"false\")?>(.*?)</string>", Pattern.DOTALL)
                    .matcher(new String(Files.readAllBytes(Paths.get("src/main/res", file)), StandardCharsets.UTF_8));
            while (m.find()) if (m.group(2) == null) strings.put(m.group(1), m.group(3));
        }
        return strings;
    }

    private static List<String> arguments(String text) {
        List<String> arguments = new ArrayList<>();
        // For example, "%1$d of %s" gives ["%1$d", "%s"].
        for (Matcher m = Pattern.compile("%(\\d+\\$)?[a-z]").matcher(text); m.find(); ) arguments.add(m.group());
        return arguments;
    }

    @Test
    public void profileNameAndAvatarAreSavedShownAndStored() {
        // Clearing the user's node first means the read below can only see what this save wrote.
        FirebaseDatabase.getInstance().getReference("users").child(UID).setValue(null);
        GameMenuActivity menu = launch();
        click(menu, R.id.editNameImg);
        Dialog profile = dialog();
        ((EditText) profile.findViewById(R.id.profileNameET)).setText("Zoe");
        click(profile, R.id.avatar5Img);
        click(profile, R.id.confirmButton);
        assertEquals("Zoe", text(menu, R.id.profileNameTV));
        // The fifth avatar image is stored as index 4.
        assertEquals(4, ProfileInfoSharedPreferences.getAvatarIndex(app));
        Object[] stored = new Object[1];
        // The assertions right after this read stored[0] at once, so they depend on the listener
        // having already run.
        FirebaseDatabase.getInstance().getReference("users").child(UID).addListenerForSingleValueEvent(s -> stored[0] = s.getValue());
        Map<?, ?> user = (Map<?, ?>) stored[0];
        assertEquals("Zoe", user.get("name"));
        // Whole numbers come back from the database as Long, hence 4L.
        assertEquals(4L, user.get("avatarIndex"));
        assertTrue(user.get("lastUpdateTime") instanceof Long);

        // An empty name keeps the stored one.
        click(menu, R.id.profileImg);
        ((EditText) dialog().findViewById(R.id.profileNameET)).setText("");
        click(dialog(), R.id.confirmButton);
        assertEquals("Zoe", text(menu, R.id.profileNameTV));
        assertEquals("Zoe", ProfileInfoSharedPreferences.getProfileLocalName(app));
    }

    @Test
    public void rulesButtonOpensTheRules() {
        GameMenuActivity menu = launch();
        click(menu, R.id.rulesButton);
        assertTrue(dialog() instanceof InfoDialog);
        // The rules dialog shows the rules title and the rules text resources.
        assertEquals(menu.getString(R.string.rules), text(dialog(), R.id.titleTV));
        assertEquals(menu.getString(R.string.rules_text), text(dialog(), R.id.messageTV));
    }
}
