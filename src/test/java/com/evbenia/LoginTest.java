package com.evbenia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		App.start();
	}

	@Test
	public void memberLogsInAndReachesWelcome() throws Exception {
		Intent next = App.login("anna@evbenia.example", "anna2026");
		assertEquals(Welcome.class.getName(), next.getComponent().getClassName());
	}
}
