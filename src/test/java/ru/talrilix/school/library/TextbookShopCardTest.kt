/*
 * Drives a downloaded but unpaid textbook from the components dialog into its shop card, then buys
 * it there. The book is registered with the provider, its main component's file is written into
 * the download folder and marked LOADED. TextbookEditDialog is then opened in a bare
 * FragmentActivity and its cover clicked, and TextBookActivity is built from the intent that click
 * started. The card is checked before and after the purchase dialog is confirmed.
 */
package ru.talrilix.school.library

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentActivity
import app.session.init.AppComponentHolder
import app.session2.TextBookProvider
import app.session2.UserSession
import app.test.dialog.ButtonsDialogFragment
import app.test.dialog.TextbookEditDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ru.talrilix.school.R
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent
import java.io.File

/** The shop card (opened from the cover in the components dialog) of a downloaded but unpaid textbook shows its price, which asks to buy it at that price; "Open" comes only after the purchase is confirmed. */
@RunWith(RobolectricTestRunner::class)
class TextbookShopCardTest {

    /**
     * stopKoin closes the global Koin context, so the next test can start its own instead of
     * finding one already running.
     */
    @After
    fun stop() = stopKoin()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the bar's colour is read as drawn
    fun unpaidBookOpensOnlyAfterPurchase() {
        AppComponentHolder.getSessionComponent()
        val provider = TextBookProvider.getInstance()
        // A fresh UserSession as holder, so the book below goes into this test's session.
        provider.holder = UserSession()
        // putTextBook returns a nullable book; the !! fails the test at once if the provider
        // refuses it.
        val book = provider.putTextBook(TextBook.createForDeeplinkLoad("00000040", "1.0", 8L))!!
        book.name = "Физика 7"
        // The file gets a "{}" body in the folder the app reads downloads from, with its parent
        // folders created first, so the book is on disk as a downloaded one would be.
        File(AppComponentHolder.sessionComponent().getNotificationComponent().getDownloadFolderPath(), book.mainComponent!!.filename)
            .apply { parentFile?.mkdirs() }.writeText("{}")
        // The status is set only after the file exists, so a LOADED component always has its file.
        book.mainComponent!!.setStatus(TextbookComponent.ComponentStatus.LOADED)

        book.description = "Механика"
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Idling the main looper lets the shown dialog build its views; the cover is found through
        // the open button's root view, and its click is recorded by Robolectric rather than
        // launched.
        TextbookEditDialog.newInstance(book.id).apply { show(host.supportFragmentManager, TextbookEditDialog.TAG) }
            .also { shadowOf(Looper.getMainLooper()).idle() }.openButton.rootView.findViewById<View>(R.id.cover_iv).performClick()
        // nextStartedActivity takes the recorded intent off the queue, so it is read once.
        val start = shadowOf(host).nextStartedActivity
        val card = Robolectric.buildActivity(TextBookActivity::class.java, start).setup().get()
        // The book's name reads on the bar as drawn: its colour contrasts with the bar's (dark on light).
        val bar = card.findViewById<View>(R.id.action_bar_container)
        // The bar is drawn into an ARGB_8888 bitmap and its top-right pixel (x = width - 1, y = 0)
        // is taken as its colour; a bar of zero size would make createBitmap throw.
        val barColour = Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888).also { bar.draw(Canvas(it)) }.getPixel(bar.width - 1, 0)
        val title = card.supportActionBar!!.customView.findViewById<TextView>(R.id.tv_actionbar_title)
        assertEquals("Физика 7", title.text.toString())
        // calculateContrast gives a ratio from 1 to 21; the title must reach at least 4.5 against
        // the bar.
        assertTrue(ColorUtils.calculateContrast(title.currentTextColor, barColour) >= 4.5)
        val open = card.findViewById<View>(R.id.tv_open)
        assertFalse(card.textBook.isPurchased)
        assertEquals(View.GONE, open.visibility)
        val price = card.findViewById<TextView>(R.id.price_tv)
        assertEquals(View.VISIBLE, price.visibility)
        assertEquals("497 рублей", price.text.toString())

        // The click only asks; idling lets the dialog fragment be committed before it is looked
        // up.
        price.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog fragment is tagged with the activity's class name; the casts fail the test if
        // another kind is found.
        val dialog = (card.supportFragmentManager.findFragmentByTag(TextBookActivity::class.java.name) as ButtonsDialogFragment).dialog as AlertDialog
        assertEquals("«Физика 7»: купить за 497 рублей?", shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The same open view is checked again, so the card updates it in place after the purchase.
        assertTrue(card.textBook.isPurchased)
        assertEquals(View.VISIBLE, open.visibility)
    }
}
