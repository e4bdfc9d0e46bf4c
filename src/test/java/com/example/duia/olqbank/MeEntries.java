package com.example.duia.olqbank;

import android.app.Activity;
import android.content.Intent;

import com.example.duia.olqbank.ui.OlqbankMessageListActivity;
import com.example.duia.olqbank.ui.OlqbankUpDateActivity_;
import com.example.duia.olqbank.ui.user_centre.OlqbankChoosediffActivity;
import com.example.duia.olqbank.ui.user_centre.OlqbankSetting;

import org.robolectric.Robolectric;

/**
 * The entries of the home's "me" tab (OlqbankUserCentre) and discovery tab (OlqbankDiscoveryFragment)
 * that open this area's screens: each starts its screen with the Intent (class and extras) that the
 * entry's code sends. The home is not in this branch yet; once it is, these can tap the real entries.
 */
final class MeEntries {

    private MeEntries() {
    }

    /** OlqbankUserCentre's settings row: ActivityUtils.startActivity(activity, OlqbankSetting.class). */
    static OlqbankSetting settings() {
        return Robolectric.buildActivity(OlqbankSetting.class, new Intent()).setup().get();
    }

    /** OlqbankUserCentre's difficulty row: ActivityUtils.startActivity(activity, OlqbankChoosediffActivity.class). */
    static OlqbankChoosediffActivity difficulty() {
        return Robolectric.buildActivity(OlqbankChoosediffActivity.class, new Intent()).setup().get();
    }

    /** OlqbankDiscoveryFragment's paper-update row: ActivityUtils.startActivity(activity, OlqbankUpDateActivity_.class). */
    static OlqbankUpDateActivity_ paperUpdate() {
        return Robolectric.buildActivity(OlqbankUpDateActivity_.class, new Intent()).setup().get();
    }

    /** OlqbankUserCentre's 重要通知 row: startActivity(new Intent(context, OlqbankMessageListActivity.class)). */
    static OlqbankMessageListActivity messages() {
        return Robolectric.buildActivity(OlqbankMessageListActivity.class, new Intent()).setup().get();
    }

    /** The screen a tap on the given screen opened next, started as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
