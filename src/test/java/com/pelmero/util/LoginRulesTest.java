/*
 * Checks the login input rules and the account store in a Robolectric application. Phone and ID
 * numbers go through `ValidationUtils`, and saved accounts go through `AccountManager`. Manifest
 * meta-data reads are checked when the package carries no meta-data. Each `AccountManager` is
 * built fresh from the application, so rows written by one must be visible to the next.
 */
package com.pelmero.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import android.content.ContentValues;

import com.pelmero.store.TimedRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @Test
    public void phoneNumbersAreElevenDigitsStartingWithOne() {
        assertTrue(ValidationUtils.isValidPhone("13800138000"));
        // The length is right, but a first digit of 2 is rejected.
        assertFalse(ValidationUtils.isValidPhone("23800138000"));
        // Ten digits, one short of eleven.
        assertFalse(ValidationUtils.isValidPhone("1380013800"));
        assertFalse(ValidationUtils.isValidPhone("138001380001"));
        // Eleven characters, but the last one is a letter.
        assertFalse(ValidationUtils.isValidPhone("1380013800a"));
    }

    @Test
    public void idNumbersNeedEighteenCharactersAndTheRightCheckCharacter() {
        // Eighteen characters ending in an uppercase X check character are accepted.
        assertTrue(ValidationUtils.isValidIdCard("11010519491231002X"));
        assertTrue(ValidationUtils.isValidIdCard("110101199003074477"));
        // The same first seventeen characters with 1 in place of X fail, so the check character is
        // computed and not just its shape.
        assertFalse(ValidationUtils.isValidIdCard("110105194912310021"));
        // Only the uppercase X counts as the check character.
        assertFalse(ValidationUtils.isValidIdCard("11010519491231002x"));
        assertFalse(ValidationUtils.isValidIdCard("110105491231002"));
        // A null ID gives false rather than an exception.
        assertFalse(ValidationUtils.isValidIdCard(null));
    }

    @Test
    public void savingAnAccountUpdatesItsPhoneRowAndTheNewestComesFirst() {
        save("13800000001", "ht1", "1000");
        save("13800000002", "ht2", "2000");
        // Saving a phone that already exists replaces its row rather than adding one, so three
        // saves leave two rows.
        save("13800000001", "ht1", "3000");
        List<TimedRecord> rows = new AccountManager(RuntimeEnvironment.getApplication()).listAccounts();
        assertEquals(2, rows.size());
        // The list puts the row with the latest date first: the re-saved row (3000) comes before
        // the 2000 row.
        assertEquals("13800000001", rows.get(0).getPhone());
        assertEquals("13800000002", rows.get(1).getPhone());

        // The natural ordering of `TimedRecord` runs the other way from the list, putting the
        // older 2000 row first.
        Collections.sort(rows);
        assertEquals("13800000002", rows.get(0).getPhone());

        // one manager for a write and then a delete
        AccountManager manager = new AccountManager(RuntimeEnvironment.getApplication());
        manager.saveAccount("account", values("13800000003", "ht3", "4000"));
        // Deletes the 13800000002 row that sorting moved to index 0; with the new 13800000003 row
        // the count is 3 − 1 = 2.
        manager.deleteAccount("account", rows.get(0).getId());
        assertEquals(2, new AccountManager(RuntimeEnvironment.getApplication()).listAccounts().size());
    }

    @Test
    public void metaDataReadsGiveNothingWhenTheManifestHasNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the meta-data bundle on the shadow package info, so the application has no
        // manifest meta-data at all.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertNull(ValidationUtils.getMetaDataString(app, "PELMERO_WXAPPID"));
        // A missing integer key reads as 0, and a missing string key reads as null.
        assertEquals(0, ValidationUtils.getMetaDataInt(app, "TT_APPID"));
    }

    /**
     * A new manager on each call, so the test only passes if saves persist beyond one manager
     * instance.
     */
    private static void save(String phone, String name, String date) {
        new AccountManager(RuntimeEnvironment.getApplication()).saveAccount("account", values(phone, name, date));
    }

    /**
     * The date is stored as a string here, and the list order above follows it.
     */
    private static ContentValues values(String phone, String name, String date) {
        ContentValues values = new ContentValues();
        values.put("phone", phone);
        values.put("name", name);
        values.put("pwd", "pw");
        values.put("date", date);
        return values;
    }
}
