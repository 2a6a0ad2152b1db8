/*
 * Checks the shop card's purchase rules by starting TextBookActivity directly, without the
 * components dialog. card() registers a downloaded book whose main component is the given id,
 * writes its file, marks it LOADED and builds the activity from a hand-made intent. The test names
 * claim that book "00000050" counts as purchased and shows Open, while for "00000030" the purchase
 * dialog is declined and the book stays locked.
 */
package ru.talrilix.school.library

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import app.session.init.AppComponentHolder
import app.session2.TextBookProvider
import app.session2.UserSession
import app.test.dialog.ButtonsDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.R
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent
import java.io.File

/** The shop card's rules: a free book counts as purchased without asking; declining the purchase keeps a paid book locked. */
@RunWith(RobolectricTestRunner::class)
class TextbookShopRulesTest {

    /**
     * Closes the global Koin context after each test so the next one can start its own.
     */
    @After
    fun stop() = stopKoin()

    /** The shop card of a downloaded book whose main component is [hexId]. */
    private fun card(hexId: String): TextBookActivity {
        AppComponentHolder.getSessionComponent()
        val provider = TextBookProvider.getInstance()
        // Each call gives the provider a new UserSession holder before the book is put in.
        provider.holder = UserSession()
        val book = provider.putTextBook(TextBook.createForDeeplinkLoad(hexId, "1.0", 8L))!!
        book.name = "Книга"
        // An empty JSON body under the download folder, parents created first, so the book is on
        // disk.
        File(AppComponentHolder.sessionComponent().getNotificationComponent().getDownloadFolderPath(), book.mainComponent!!.filename)
            .apply { parentFile?.mkdirs() }.writeText("{}")
        book.mainComponent!!.setStatus(TextbookComponent.ComponentStatus.LOADED)
        // The card is started directly with the book's id and a KEY_IS_FROM of 0 passed as they
        // are.
        val start = Intent(RuntimeEnvironment.getApplication(), TextBookActivity::class.java)
            .putExtra("KEY_TEXTBOOK", book.id).putExtra("KEY_IS_FROM", 0)
        return Robolectric.buildActivity(TextBookActivity::class.java, start).setup().get()
    }

    @Test
    fun freeBookIsPurchasedWithoutAsking() {
        // Each test calls card() itself, so every test builds its own book and activity.
        assertTrue(card("00000050").textBook.isPurchased)
    }

    @Test
    fun downloadedPurchasedBookShowsItsOpenButton() {
        assertEquals(View.VISIBLE, card("00000050").findViewById<View>(R.id.tv_open).visibility)
    }

    @Test
    fun declinedPurchaseKeepsTheBookLocked() {
        val card = card("00000030")
        card.findViewById<View>(R.id.price_tv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The purchase dialog is found by the activity's class name as its tag.
        val dialog = (card.supportFragmentManager.findFragmentByTag(TextBookActivity::class.java.name) as ButtonsDialogFragment).dialog as AlertDialog
        // The negative button declines the purchase; idling lets the card handle it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // After declining, the book is still unpaid and Open stays hidden.
        assertFalse(card.textBook.isPurchased)
        assertEquals(View.GONE, card.findViewById<View>(R.id.tv_open).visibility)
    }
}
