/*
 * Robolectric tests of the iSave tab: the saved amounts with their total and award icons, editing
 * an amount, and deleting one. rows() builds the list's children and joins business, date and
 * value for each row. choose() taps a row and then a button of the choice dialog, and edit()
 * passes a given text through the edit dialog. Edits and deletes reach the fake backend on another
 * thread, so the tests wait on the shown total with App.until.
 */
package com.evbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SavingsTest {

	@Before
	public void setUp() throws Exception {
		App.start();
	}

	static String rows(Tab5 tab5) {
		ListView list = (ListView) tab5.findViewById(R.id.xLvIsave);
		// populateItems builds the child views; without it the loop below would see no children.
		shadowOf(list).populateItems();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.append(((TextView) list.getChildAt(i).findViewById(R.id.xTvBusiness)).getText()).append(' ')
					.append(((TextView) list.getChildAt(i).findViewById(R.id.xTvDate)).getText()).append(' ')
					.append(((TextView) list.getChildAt(i).findViewById(R.id.xTvBusinessValue)).getText()).append(';');
		}
		return rows.toString();
	}

	/** Taps the row and then the choice dialog's button. */
	static void choose(Tab5 tab5, int row, int button) {
		ListView list = (ListView) tab5.findViewById(R.id.xLvIsave);
		list.performItemClick(list.getChildAt(row), row, row);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper runs the work the click posted, such as opening the next dialog,
		// before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Edits the row's amount to the text through "Edit Amount" and "Update". */
	static void edit(Tab5 tab5, int row, String amount) {
		choose(tab5, row, DialogInterface.BUTTON_NEGATIVE);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(amount);
		// Both dialogs put the wanted action on the negative button: Edit Amount in the choice
		// dialog and Update here.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void savedAmountsWithTotalAndAwards() throws Exception {
		Tab5 tab5 = App.<Tab5>syncedTab(5);
		assertEquals("Harbour Grill 20/11/2026 25.50;Kiwi Cafe 01/12/2026 80.00;", rows(tab5));
		// The total is the sum of both rows, 25.50 + 80.00 = 105.50, shown after a dollar sign
		// with two decimals.
		assertEquals("$ 105.50", App.shown(tab5, R.id.xTvTotal_Value));
		assertTrue(App.shown(tab5, R.id.xTvUserPoints).startsWith("Congratulations ANNA SMITH"));
		// At this total the second award is unlocked, while the third icon shows only a
		// transparent drawable.
		assertEquals(R.drawable.award2_mini_unlocked, shadowOf(tab5.mIvSecond.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.transparent, shadowOf(tab5.mIvThired.getDrawable()).getCreatedFromResId());
		// Opening and then leaving the award view must leave the total unchanged.
		tab5.findViewById(R.id.xLinLayImage).performClick();
		tab5.findViewById(R.id.xBtnBack).performClick();
		assertEquals("$ 105.50", App.shown(tab5, R.id.xTvTotal_Value));
	}

	@Test
	public void editAnAmount() throws Exception {
		final Tab5 tab5 = App.<Tab5>syncedTab(5);
		edit(tab5, 0, "");
		assertEquals(" ''EvbeNia'' Please enter  amount", ShadowToast.getTextOfLatestToast());
		edit(tab5, 0, "0");
		assertEquals(" ''EvbeNia'' EnterValidAmount", ShadowToast.getTextOfLatestToast());
		edit(tab5, 0, "30");
		// Row 0 goes from 25.50 to 30, so the total becomes 30 + 80.00 = 110.00 once the update
		// lands.
		App.until(() -> App.shown(tab5, R.id.xTvTotal_Value).equals("$ 110.00"));
		assertEquals("30", Backend.find("Isave", "branch_id", "11").getString("amount"));
		// The date the tab keeps for this business must equal the server's date_created, and the
		// next step changes exactly that value on the server.
		assertEquals(Backend.find("Isave", "branch_id", "11").getString("date_created"),
				tab5.mDt.get(tab5.businessName.indexOf("Harbour Grill")));
		// a saving that the server no longer has is refused, and the screen says so
		Backend.find("Isave", "branch_id", "11").put("date_created", "2000-01-01 00:00:00");
		edit(tab5, 0, "40");
		App.until(() -> " ''EvbeNia''Amount not updated".equals(ShadowToast.getTextOfLatestToast()));
		// mDialog is private, so it is read by reflection; after the refusal it must be closed
		// rather than left showing, and the total must stay at 110.00.
		assertFalse(((ProgressDialog) ReflectionHelpers.getField(tab5, "mDialog")).isShowing());
		assertEquals("$ 110.00", App.shown(tab5, R.id.xTvTotal_Value));
	}

	@Test
	public void deleteAnAmount() throws Exception {
		final Tab5 tab5 = App.<Tab5>syncedTab(5);
		choose(tab5, 0, DialogInterface.BUTTON_POSITIVE);
		// In the choice dialog the positive button deletes; removing the 25.50 row leaves 80.00.
		App.until(() -> App.shown(tab5, R.id.xTvTotal_Value).equals("$ 80.00"));
		assertEquals("Kiwi Cafe 01/12/2026 80.00;", rows(tab5));
		assertNull(Backend.find("Isave", "branch_id", "11"));
	}
}
