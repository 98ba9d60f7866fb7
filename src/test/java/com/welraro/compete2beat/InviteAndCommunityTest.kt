/*
 * Drives the invite-friends and community screens of MainActivity under Robolectric, reaching each
 * screen by logging in through AppRun and clicking a navigation item. The invite tests check the
 * intents the activity starts and the latest toast. The feed tests force a RecyclerView layout
 * with rows() so that rowIcon() can reach the first row's views, and they count open popup windows
 * through the shadow window manager. AppRun.reset() runs before each test, so every test logs in
 * again.
 */
package com.welraro.compete2beat

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.facebook.share.widget.AppInviteDialog
import com.google.android.material.tabs.TabLayout
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.fragment.CBGym.Cb_community
import com.welraro.compete2beat.fragment.CBGym.Comments
import com.welraro.compete2beat.fragment.CBGym.Post_to_feed
import com.welraro.compete2beat.fragment.invitefriends.AddFriendsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

/** Invite friends and the community feed. */
@RunWith(RobolectricTestRunner::class)
class InviteAndCommunityTest {

    /**
     * Runs before every test; each test then logs in itself through openInvite() or
     * openCommunity().
     */
    @Before
    fun setUp() = AppRun.reset()

    @Test
    fun inviteFriends() {
        val main = openInvite()
        // The exact body that both the SMS and the email intents must carry, compared character
        // for character.
        val invite = "ann has invited you to install this amazing apphttps://invite.example/app"
        AppRun.click(main.window.decorView, R.id.cv_sms)
        // nextStartedActivity takes the next intent the activity started, so reading it right
        // after each click pairs each intent with the button that sent it.
        val sms = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertEquals("smsto:", sms.dataString)
        assertEquals(invite, sms.getStringExtra("sms_body"))
        AppRun.click(main.window.decorView, R.id.cv_email)
        val mail = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        assertEquals("Install Application", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(invite, mail.getStringExtra(Intent.EXTRA_TEXT))
        // Set before the Facebook click so that the invite counts as sent;
        // facebookInviteClosedWithoutSending clicks without this call and gets the cancel toast
        // instead.
        AppInviteDialog.setInviteSent(true)
        AppRun.click(main.window.decorView, R.id.cv_facebook)
        // The toast appears only after the dialog's result comes back, so it is polled rather than
        // read at once.
        AppRun.waitUntil("the invite answered") { ShadowToast.getTextOfLatestToast() == "Invitation sent" }
    }

    @Test
    fun facebookInviteClosedWithoutSending() {
        val main = openInvite()
        AppRun.click(main.window.decorView, R.id.cv_facebook)
        AppRun.waitUntil("the invite answered") { ShadowToast.getTextOfLatestToast() == "Facebook request cancelled" }
        // A cancelled invite leaves the invite screen in the container.
        assertTrue(AppRun.screen(main, R.id.container) is AddFriendsFragment)
    }

    @Test
    fun communityFeed() {
        val main = openCommunity()
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        // Reads the tab titles in order, from tab 0 to tab 2.
        assertEquals(listOf("Public", "Admin", "My Feed"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        // rows() lays the list out first so that its adapter and rows exist.
        assertEquals(10, rows(main, R.id.public_recycle).adapter!!.itemCount)
        tabs.getTabAt(2)!!.select()
        // Lets the pager switch pages before the My Feed list is looked up.
        AppRun.settle(300)
        assertEquals(10, rows(main, R.id.myfeed_recycle).adapter!!.itemCount)
        AppRun.click(main.window.decorView, R.id.iv_add)
        assertTrue(AppRun.screen(main, R.id.container) is Post_to_feed)
        assertEquals("POST TO FEED", main.findViewById<TextView>(R.id.tv_toolbar_title).text.toString())
        main.onBackPressed()
        AppRun.settle(300)
        // Back from the post screen returns to the feed fragment.
        assertTrue(AppRun.screen(main, R.id.container) is Cb_community)
        // imageView9 on the first public row opens that post's comments, which hold 2 entries.
        rowIcon(rows(main, R.id.public_recycle), R.id.imageView9).performClick()
        AppRun.settle(300)
        assertTrue(AppRun.screen(main, R.id.container) is Comments)
        assertEquals(2, rows(main, R.id.recycle_comment).adapter!!.itemCount)
    }

    @Test
    fun addIconOnlyOnMyFeedAndRowMenusOpenTooltips() {
        val main = openCommunity()
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        val add = main.findViewById<ImageView>(R.id.iv_add)
        // The add icon is checked right after each tab select, with no settle in between, so its
        // visibility changes during the selection itself: invisible on Public and Admin, visible
        // only on My Feed.
        assertEquals(View.INVISIBLE, add.visibility)
        tabs.getTabAt(2)!!.select()
        assertEquals(View.VISIBLE, add.visibility)
        tabs.getTabAt(1)!!.select()
        assertEquals(View.INVISIBLE, add.visibility)
        tabs.getTabAt(0)!!.select()
        AppRun.settle(300)
        // The row's menu icon shows its tooltip and stays on the feed.
        rowIcon(rows(main, R.id.public_recycle), R.id.imageView7).performClick()
        // The tooltip opens as a popup window, while the container still shows the feed.
        assertEquals(1, popups(main))
        assertTrue(AppRun.screen(main, R.id.container) is Cb_community)
        rowIcon(rows(main, R.id.public_recycle), R.id.imageView9).performClick()
        AppRun.settle(300)
        rowIcon(rows(main, R.id.recycle_comment), R.id.imageView17).performClick()
        // The count adds up: the feed tooltip stays attached, so the comment row's tooltip brings
        // the total to 2.
        assertEquals(2, popups(main))
        assertTrue(AppRun.screen(main, R.id.container) is Comments)
    }

    private fun openInvite(): MainActivity {
        // Logs in, then opens the invite screen from the navigation item.
        val main = AppRun.loginAs("ann@example.com")
        AppRun.click(main.window.decorView, R.id.nav_invite_friends)
        assertTrue(AppRun.screen(main, R.id.container) is AddFriendsFragment)
        return main
    }

    private fun openCommunity(): MainActivity {
        val main = AppRun.loginAs("ann@example.com")
        AppRun.click(main.window.decorView, R.id.nav_community)
        AppRun.settle(300)
        assertTrue(AppRun.screen(main, R.id.container) is Cb_community)
        // The pager must hold 3 pages, one for each tab that communityFeed checks.
        assertEquals(3, main.findViewById<ViewPager>(R.id.viewpager).adapter!!.count)
        return main
    }

    /** The list with that id, laid out so its rows exist. */
    private fun rows(main: MainActivity, id: Int): RecyclerView {
        val list = main.findViewById<RecyclerView>(id)
        val exactly = View.MeasureSpec.EXACTLY
        // Measures at an exact 1080 x 1920 and lays out at that size; without this pass the list
        // creates no view holders, and rowIcon() would find none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(1920, exactly))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    private fun rowIcon(list: RecyclerView, id: Int): View =
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(id)

    private fun popups(main: MainActivity) =
        Shadow.extract<ShadowWindowManagerImpl>(main.windowManager).views.count { it.javaClass.simpleName == "PopupDecorView" }
}
