/*
 * Exercises the global cache helper after the framework registers its objects once for the class.
 * It checks that one key is kept apart by space, that removal returns the old value, that entries
 * expire after a number of seconds, and that Future values are resolved on read. All methods share
 * one global cache, so keys such as "space" recur from test to test.
 */
package dravedor.erp.framework.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dravedor.erp.framework.core.FrameworkManager;
import dravedor.erp.framework.exception.ERPException;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CacheHelperTest {

	@BeforeAll
	static void register() {
		FrameworkManager.registerObjects();
	}

	@Test
	void keepsSpacesApartAndRemoves() {
		CacheHelper.putGlobalCache("k", "overall");
		CacheHelper.putGlobalCache(CacheHelperTest.class, "k", "spaced");
		assertEquals("overall", CacheHelper.getGlobalCache("k"));
		// A null space reads the same entry as the call that gives no space.
		assertEquals("overall", CacheHelper.getGlobalCache(null, "k"));
		assertEquals("spaced", CacheHelper.getGlobalCache(CacheHelperTest.class, "k"));

		// Removal hands back the value that was removed. It clears only the spaced entry and
		// leaves the one stored under the bare key.
		assertEquals("spaced", CacheHelper.removeGlobalCache(CacheHelperTest.class, "k"));
		assertNull(CacheHelper.getGlobalCache(CacheHelperTest.class, "k"));
		assertEquals("overall", CacheHelper.removeGlobalCache("k"));
		assertNull(CacheHelper.getGlobalCache("k"));
	}

	@Test
	void expiresAfterItsSeconds() throws InterruptedException {
		// The third argument is a lifetime in seconds. Here it is 1, so the entry should be gone
		// before the 1100 ms sleep ends.
		CacheHelper.putGlobalCache("short", "soon gone", 1);
		// The space is "space", the key "never", the value 2 and the lifetime -1; this entry is
		// still read back after the sleep.
		CacheHelper.putGlobalCache("space", "never", 2, -1);
		assertEquals("soon gone", CacheHelper.getGlobalCache("short"));
		Thread.sleep(1100);
		assertNull(CacheHelper.getGlobalCache("short"));
		assertEquals(2, CacheHelper.getGlobalCache("space", "never"));
	}

	@Test
	void futuresGiveTheirResult() {
		Future<String> lazy = CompletableFuture.supplyAsync(() -> "loaded");
		CacheHelper.putGlobalCache("space", "lazy", lazy);
		// Reading a stored Future gives its completed result, not the Future object itself.
		assertEquals("loaded", CacheHelper.getGlobalCache("space", "lazy"));

		CompletableFuture<String> failed = new CompletableFuture<>();
		failed.completeExceptionally(new IllegalStateException("boom"));
		CacheHelper.putGlobalCache("space", "failed", failed, 10);
		// A Future that completed with an exception surfaces as an ERPException when it is read.
		assertThrows(ERPException.class, () -> CacheHelper.getGlobalCache("space", "failed"));
	}
}
