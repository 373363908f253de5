package com.velbetec.playerpro.player

import android.app.Activity
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView

/** Plays the "url" extra full screen in Android's own VideoView, with the "title" extra over it. */
class PlayerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val video = VideoView(this)
        val title = TextView(this).apply {
            text = intent.getStringExtra("title")
            textSize = 20f
            setTextColor(Color.WHITE)
            setPadding(32, 24, 32, 24)
        }
        setContentView(FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK)
            addView(video, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER))
            addView(title)
        })
        video.setVideoURI(Uri.parse(intent.getStringExtra("url")))
        video.start()
    }
}
