package com.velbetec.playerpro

import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import androidx.test.core.app.ApplicationProvider
import com.velbetec.playerpro.player.PlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    @Test fun playsTheUrlUnderItsTitle() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), PlayerActivity::class.java)
            .putExtra("title", "News One").putExtra("url", "http://localhost/live/1.ts")
        val activity = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
        val root = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val video = shadowOf(root.getChildAt(0) as VideoView)
        assertEquals("http://localhost/live/1.ts", video.videoURIString)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        assertEquals("News One", (root.getChildAt(1) as TextView).text)
    }
}
