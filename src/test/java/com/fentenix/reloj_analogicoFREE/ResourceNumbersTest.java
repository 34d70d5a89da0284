/*
 * Checks that each int constant in R's nested classes whose name resolves through
 * Resources.getIdentifier carries that same number. Names with no matching resource are skipped,
 * and a final count guards against the loop passing with too few matches.
 */
package com.fentenix.reloj_analogicoFREE;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each resource that the app ships and R.java names carries R.java's number. */
@RunWith(RobolectricTestRunner.class)
public class ResourceNumbersTest {
	@Test
	public void shippedResourcesKeepTheNumbersOfR() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Resources res = context.getResources();
		int shipped = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// int[] fields are skipped, since only single ids can be looked up by name.
				if (field.getType() != int.class) {
					continue;
				}
				int id = res.getIdentifier(field.getName(), type.getSimpleName(), context.getPackageName());
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
					shipped++;
				}
			}
		}
		// The total makes a resource that stops resolving fail the test even when every number
		// that is found still matches.
		assertEquals(89, shipped);
	}
}
