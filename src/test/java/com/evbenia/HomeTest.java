package com.evbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		App.start();
	}

	@Test
	public void firstSyncFillsTheHomeScreen() throws Exception {
		TabsScreen tabs = App.member();
		final HomeActivity home = App.<HomeActivity>tab(tabs, 0).get();
		App.until(() -> home.getSharedPreferences("evbenia", Context.MODE_PRIVATE).getBoolean("IsDataUpDatedOnDB", false)
				&& ((ListView) home.findViewById(R.id.xLvHomeChangeContry)).getAdapter() != null);
		assertEquals("All Categories", ((TextView) home.findViewById(R.id.xTvHomeCategory)).getText().toString());
		assertEquals(4, ((ListView) home.findViewById(R.id.xLvHomeChangeContry)).getAdapter().getCount());
		assertTrue(new java.io.File("/sdcard/MemberCardFirst.png").exists());
	}

	@Test
	public void chosenCategoriesAndLocationFindGoesToBenefits() throws Exception {
		TabsScreen tabs = App.member();
		final HomeActivity home = App.<HomeActivity>tab(tabs, 0).get();
		App.until(() -> ((ListView) home.findViewById(R.id.xLvHomeChangeContry)).getAdapter() != null);
		home.findViewById(R.id.xBtnDropdown).performClick();
		App.until(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView categories = (ListView) dialog.findViewById(R.id.xLvCategorySelect);
		shadowOf(categories).populateItems();
		categories.getChildAt(1).findViewById(R.id.xCbCategory1).performClick();
		dialog.findViewById(R.id.xBtnAdd).performClick();
		assertEquals(Arrays.asList("Dining"), HomeActivity.mAlFilterCategory);
		home.findViewById(R.id.xBtnSearchHomeChange).performClick();
		App.until(() -> tabs.getTabHost().getCurrentTab() == 1);
	}
}
