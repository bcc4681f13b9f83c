/*
 * Shows a consent dialog for the privacy policy and user agreement, but only if no agreement flag
 * is stored in the "KY_SDK_PREFERENCES" shared preferences. The static show method checks that
 * flag. If it is set, show calls the listener at once; otherwise it builds the dialog. Tapping
 * agree stores the flag, notifies the listener and dismisses the dialog, while disagree ends the
 * process. Two spans in the dialog text open the documents through a view intent.
 */
package com.valmelor.fx.gamesdk.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class PrivacyDialog extends Dialog {

    //用户协议地址
    //注册协议
    private static final String USER_URL = "https://www.sdk-vendor.example/index/xieyi?inApp=-1";
    // 隐私政策地址
    private static final String PRIVACY_URL = "https://h5.sdk-vendor.example/Index/privacy.html";

    /**
     * Once this is true, later show calls skip the dialog entirely. onCreate writes it under the
     * same preferences name that show reads, so the two names must stay identical.
     */
    private static final String KEY_AGREE_PRIVACY = "AGREE_PRIVACY";

    /**
     * Stays null when show is given no listener; agreeing then only stores the flag.
     */
    private OnPrivacyAgreeListener listener;

    public void setOnPrivacyAgreeListener(OnPrivacyAgreeListener listener) {
        this.listener = listener;
    }

    /**
     * With a stored agreement, the listener runs before this returns; otherwise it runs later, and
     * only if the user taps agree.
     */
    public static void show(Activity activity, OnPrivacyAgreeListener listener) {
        SharedPreferences preferences = activity.getSharedPreferences("KY_SDK_PREFERENCES", Activity.MODE_PRIVATE);
        boolean agreePrivacy = preferences.getBoolean(KEY_AGREE_PRIVACY, false);
        if (!agreePrivacy) {
            PrivacyDialog dialog = new PrivacyDialog(activity);
            if (listener != null) {
                dialog.setOnPrivacyAgreeListener(listener);
            }
            dialog.show();
        } else {
            if (listener != null) {
                listener.agreePrivacy();
            }
        }
    }

    public PrivacyDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps cannot close the dialog, so its only exits are the two
        // buttons.
        setCancelable(false);
        setContentView(R.layout.dialog_privacy);
        findViewById(R.id.agree).setOnClickListener((v) -> {
            // The flag is stored before the listener runs, so a show call made from inside the
            // listener skips the dialog.
            getContext().getSharedPreferences("KY_SDK_PREFERENCES", Activity.MODE_PRIVATE).edit().putBoolean(KEY_AGREE_PRIVACY, true).apply();
            if (listener != null) {
                listener.agreePrivacy();
            }
            dismiss();
        });
        findViewById(R.id.disagree).setOnClickListener(v -> {
            dismiss();
            // Terminates the whole app process, not just this dialog.
            System.exit(0);
        });
        TextView text = findViewById(R.id.privacy);
        String content = text.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(content);
        // The first 《 starts the privacy link and the last 《 starts the user agreement link. Each
        // span covers six characters from its mark, so the layout text must contain a 《 with at
        // least six characters from it. With a single 《, both spans start at the same index.
        int privacyIndex = content.indexOf("《");
        int linkLength = 6;
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPrivacyLink();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#DF5476"));
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(privacySpan, privacyIndex, privacyIndex + linkLength,
                0);
        int userAgreementIndex = content.lastIndexOf("《");
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUserLink();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#DF5476"));
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(userAgreementSpan, userAgreementIndex,
                userAgreementIndex + linkLength, 0);
        // Routes taps to the spans' onClick handlers; without it the spans are only colored.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setText(builder, TextView.BufferType.SPANNABLE);
    }

    private void openPrivacyLink() {
        openLink(PRIVACY_URL);
    }

    private void openUserLink() {
        openLink(USER_URL);
    }

    private void openLink(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Lets startActivity work when the dialog's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public interface OnPrivacyAgreeListener {
        void agreePrivacy();
    }
}
