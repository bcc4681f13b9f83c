/*
 * Shows a full-screen prompt that cannot be dismissed, built entirely in code, and reports the
 * user's choice. onCreate sizes the card from the screen orientation and passes the width to
 * buildContentView. That method stacks a title, linked text, permission notes and two buttons in a
 * rounded card over a tinted layer. The two links open in the base plugin's in-app web page when
 * VirtualAPK has that plugin loaded, and in an external viewer otherwise. Agreeing stores a
 * preference flag and reports true to GameSdkDelegate; rejecting reports false. Both choices then
 * close the screen without animation, while back presses and outside touches are ignored.
 */
package com.valmelor.fx.gamesdk.internal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.didi.virtualapk.PluginManager
import com.valmelor.fx.gamesdk.util.getAppName
import com.valmelor.fx.gamesdk.util.dp
import com.valmelor.fx.gamesdk.util.Preferences

class PrivacyPolicyActivity : Activity() {
    /**
     * dialogWidth is in pixels and becomes the card's width; the card's height wraps its content.
     * The returned tree is root, then overlay, then card, with the card centred.
     */
    private fun buildContentView(dialogWidth: Int): View {
        // The root is opaque white, so nothing behind the window shows through, even though
        // onCreate makes the window background transparent. The overlay then tints that white with
        // translucent black.
        val rootView = FrameLayout(this).also {
            it.background =  ColorDrawable(Color.WHITE)
        }

        val overlayView = FrameLayout(this).also {
            it.background =  ColorDrawable(Color.parseColor("#42000000"))
        }

        val dialogView = LinearLayout(this).also {
            val padding = 16.dp
            it.orientation = LinearLayout.VERTICAL
            it.setPadding(padding, padding, padding, padding)
            it.background = createBackground()
        }

        // Title
        val textTitle = TextView(this).also {
            it.text = "个人信息保护提示："
            it.setTextColor( Color.parseColor("#333333"))
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            it.setTypeface(Typeface.DEFAULT_BOLD)
        }
        // The title wraps its own width and sits at the card's left edge, which is the default
        // gravity of a vertical LinearLayout.
        dialogView.addView(
            textTitle,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        )

        // App info
        val appName = getAppName(this)
        // Contents
        // @formatter:off
        val textContent = TextView(this)
        // Every span position is counted back from the current length, so each setSpan must follow
        // its own append directly. Example: the opening text is 10 characters, so a 4-character
        // app name takes the length to 16. The highlight then covers 10 to 16, which is both
        // brackets plus the name.
        SpannableStringBuilder().apply {
            append("尊敬的用户，欢迎下载")
            append("《").append(appName).append("》")
            setSpan(
                HighlightSpan(Color.parseColor("#F4AD16")),
                length - appName.length - 2,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            append("。请在开始游戏前，阅读并同意")
            append("《用户协议》")
            setSpan(object : ClickableSpan() {
                override fun onClick(v: View) {
                    viewUserAgreement()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#F4AD16")
                    ds.isUnderlineText = true
                }
            }, length - 6, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("和").append("《隐私政策》").append("。")
            // Three pieces were appended, so the text ends with the bracketed title followed by a
            // full stop. The range length - 7 to length - 1 covers the six-character title and
            // leaves the full stop unlinked.
            setSpan(object : ClickableSpan() {
                override fun onClick(v: View) {
                    viewPrivacyPolicy()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#F4AD16")
                    ds.isUnderlineText = true
                }
            }, length - 7, length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.let {
            // SPANNABLE keeps the spans mutable, as LinkMovementMethod needs.
            textContent.setText(it, TextView.BufferType.SPANNABLE)
            textContent.setTextColor(Color.parseColor("#333333"))
            textContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f)
            textContent.movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight hides the selection colour that LinkMovementMethod paints
            // over a pressed link.
            textContent.highlightColor = Color.TRANSPARENT
        }
        dialogView.addView(
            textContent, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).also { it.topMargin = 16.dp }
        )

        // Permissions explain
        val textPermissionContent = TextView(this).also {
            it.text = "为了提供更优质的游戏体验，我们会在您同意隐私政策以后向您申请必要的权限和信息。请放心，我们非常重视个人信息和隐私保护，这些权限严格遵从国家相关规定，您可以选择同意或拒绝权限申请，如果拒绝必要的权限会导致部分游戏体验异常。" +
                    "必要的权限和信息包括："
            it.setTextColor( Color.parseColor("#333333"))
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f)
        }
        dialogView.addView(
            textPermissionContent, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).also { it.topMargin = 10.dp }
        )
        TextView(this).also {
            it.text = "存储权限：账号和图片的缓存和使用，方便您管理账号。"
            it.setTextColor( Color.parseColor("#999999"))
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f)
        }.also {
            dialogView.addView(it, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).also { lp -> lp.topMargin = 10.dp })
        }
        // This extra note appears only below Android 10 (Q).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            TextView(this).also {
                it.text = "设备信息：读取设备唯一标识，用于保护您的账号安全。"
                it.setTextColor( Color.parseColor("#999999"))
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f)
            }.also {
                dialogView.addView(it, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).also { lp -> lp.topMargin = 8.dp })
            }
        }

        // Buttons
        LinearLayout(this).also { buttons ->
            buttons.orientation =
                LinearLayout.HORIZONTAL

            // No button
            TextView(buttons.context).also {
                // Tapping this button reports refusal through onReject.
                it.text = "不同意"
                it.setTextColor(Color.parseColor("#FBA72E"))
                it.gravity = Gravity.CENTER
                it.background = createNegativeButtonBg()
                it.setOnClickListener {
                    onReject()
                }
            }.also {
                // A width of 0 with weight 1 on both buttons splits the width left after the
                // spacer equally between them.
                buttons.addView(
                    it, LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).also { btnParams -> btnParams.weight = 1.0f }
                )
            }

            // Space
            Space(buttons.context).also {
                buttons.addView(
                    it, LinearLayout.LayoutParams(
                        16.dp, 0
                    )
                )
            }

            // Yes button
            TextView(buttons.context).also {
                // Tapping this button records agreement through onAgreed.
                it.text = "同意"
                it.setTextColor(Color.WHITE)
                it.gravity = Gravity.CENTER
                it.background = createPositiveButtonBg()
                it.setOnClickListener {
                    onAgreed()
                }
            }.also {
                buttons.addView(
                    it, LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).also { btnParams -> btnParams.weight = 1.0f }
                )
            }

            // The row has a fixed height, and the MATCH_PARENT buttons stretch to fill it.
            dialogView.addView(
                buttons, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 40.dp
                ).also { it.topMargin = 16.dp })
        }

        overlayView.addView(
            dialogView,
            FrameLayout.LayoutParams(
                dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT
            ).also {
                it.gravity = Gravity.CENTER
            }
        )

        rootView.addView(
            overlayView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )

        return rootView
    }

    /**
     * Rounded white card shape. The two button backgrounds below follow the same pattern with a
     * smaller corner radius.
     */
    private fun createBackground(): Drawable {
        return GradientDrawable().also {
            it.shape = GradientDrawable.RECTANGLE
            it.setColor(Color.WHITE)
            it.cornerRadius = 8.dp.toFloat()
        }
    }

    private fun createNegativeButtonBg(): Drawable {
        return GradientDrawable().also {
            it.shape = GradientDrawable.RECTANGLE
            it.setColor(Color.parseColor("#F0F0F0"))
            it.cornerRadius = 4.dp.toFloat()
        }
    }

    private fun createPositiveButtonBg(): Drawable {
        return GradientDrawable().also {
            it.shape = GradientDrawable.RECTANGLE
            it.setColor(Color.parseColor("#FBA72E"))
            it.cornerRadius = 4.dp.toFloat()
        }
    }

    private fun onAgreed() {
        // The preference flag is written before the result is reported.
        Preferences.putBoolean(KEY_AGREED_PRIVACY_POLICY, true)
        GameSdkDelegate.sharedInstance.onRequestPrivacyPolicyResult(true)
        finish()
        // Passing 0 and 0 right after finish suppresses the closing animation.
        overridePendingTransition(0, 0)
    }

    private fun onReject() {
        GameSdkDelegate.sharedInstance.onRequestPrivacyPolicyResult(false)
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * No call to super, so Back never finishes this screen; only the two buttons do.
     */
    override fun onBackPressed() {
        // Just nothing
    }

    private fun openUrl(url: String?) {
        // Class.forName probes for VirtualAPK first. If it is absent, the ClassNotFoundException,
        // like any other failure here, sends the link to the external viewer.
        try {
            Class.forName("com.didi.virtualapk.PluginManager")
            val pm = PluginManager.getInstance(this)
            if (pm.getLoadedPlugin("com.valmelor.fx.gamesdk.plugin.base") != null) {
                openUrlInApp(url)
            } else {
                openUrlByExternal(url)
            }
        } catch (e: Exception) {
            openUrlByExternal(url)
        }
    }

    /**
     * NEW_TASK lets the viewer start in its own task. If no app can handle the link, the exception
     * is swallowed and the tap does nothing.
     */
    private fun openUrlByExternal(url: String?) {
        val intent = Intent(Intent.ACTION_VIEW).also {
            it.data = Uri.parse(url)
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            this.startActivity(intent)
        } catch (e1: Exception) {
            // Ignore
        }
    }

    /**
     * Targets the plugin's page activity by class name. If the start fails, the trace is printed
     * and the link falls back to the external viewer.
     */
    private fun openUrlInApp(url: String?) {
        val intent = Intent().also {
            it.setClassName(this, "com.valmelor.fx.gamesdk.plugin.base.ui.H5PageActivity")
            it.data = Uri.parse(url)
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            this.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            openUrlByExternal(url)
        }
    }

    private fun viewPrivacyPolicy() {
        openUrl(URL_PRIVACY_POLICY)
    }

    private fun viewUserAgreement() {
        openUrl(URL_USER_AGREEMENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This default stays in effect only if window is null.
        var dialogWidth = 300.dp
        // requestFeature must come before setContentView; Android throws if it is called after
        // content has been set.
        window?.let { w ->
            w.requestFeature(Window.FEATURE_NO_TITLE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Hides the status and navigation bars and lays content out beneath them. Sticky
                // immersive mode lets a swipe show the bars briefly.
                w.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            w.setGravity(Gravity.CENTER)
            w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
            val size = Point()
            w.windowManager.defaultDisplay.getSize(size)
            // Any orientation other than portrait, including undefined, uses 75% of the display
            // width. For example, 2340 px gives 1755 px.
            dialogWidth = if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                (size.x * 0.75f).toInt()
            } else {
                300.dp
            }
        }
        // Keeps a touch outside the content from finishing the activity.
        setFinishOnTouchOutside(false)
        setContentView(buildContentView(dialogWidth))
    }

    companion object {
        /**
         * Preference key set to true when the user agrees; this activity never reads it.
         */
        const val KEY_AGREED_PRIVACY_POLICY = "AGREED_PRIVACY_POLICY"
        private const val URL_PRIVACY_POLICY =
            "https://h5.sdk.example/Index/privacy.html"
        private const val URL_USER_AGREEMENT =
            "https://www.sdk.example/index/xieyi?inApp=-1"

        @JvmStatic
        fun start (context: Context) {
            val intent = Intent(context, PrivacyPolicyActivity::class.java)
            // Android requires NEW_TASK when an activity is started from a context that is not
            // itself an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
